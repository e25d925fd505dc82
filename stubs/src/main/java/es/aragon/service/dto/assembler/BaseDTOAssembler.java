// Stand-in for the host framework's entity to DTO assembler base.
package es.aragon.service.dto.assembler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseDTOAssembler<E, D> {

    public abstract D toDTO(E domainObject);

    public List<D> toDTOList(Collection<E> domainObjects) {
        List<D> list = new ArrayList<>();
        if (domainObjects != null) {
            for (E domainObject : domainObjects) {
                list.add(toDTO(domainObject));
            }
        }
        return list;
    }
}
