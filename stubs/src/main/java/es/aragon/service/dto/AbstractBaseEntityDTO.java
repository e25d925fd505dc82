// Stand-in for the host framework's base DTO.
package es.aragon.service.dto;

import java.io.Serializable;

public abstract class AbstractBaseEntityDTO implements IEntityDTO, Serializable {

    private static final long serialVersionUID = 1L;

    protected Integer idEntity;

    @Override
    public Integer getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(Integer idEntity) {
        this.idEntity = idEntity;
    }
}
