// Stand-in for the host framework's entity service base: load, validate, merge, persist and delete
// through the repository, telling the registered listeners after updates and deletes.
package es.aragon.service.impl;

import es.aragon.repository.IEntityRepository;
import es.aragon.service.IEntityService;
import es.aragon.service.ServiceException;
import es.aragon.service.dto.IEntityDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public abstract class EntityServiceImpl<E, D> implements IEntityService<D> {

    private List<EntityEventListener<D>> entityEventListeners = new ArrayList<>();

    public abstract E getNewEntity();

    public abstract IEntityRepository<E> getRepository();

    public abstract E mergeDTO(E entity, D dto);

    public abstract D toDTO(E entity);

    public List<D> toDTOList(Collection<E> entities) {
        List<D> list = new ArrayList<>();
        for (E entity : entities) {
            list.add(toDTO(entity));
        }
        return list;
    }

    @Override
    @Transactional(readOnly = true)
    public D getEntity(Integer id) {
        E entity = getRepository().findEntityById(id);
        return entity == null ? null : toDTO(entity);
    }

    @Override
    public D initNewEntity() {
        return toDTO(getNewEntity());
    }

    @Override
    public void validateEntity(D dto, ValidationMode validationMode) {
        if (dto == null) {
            throw new ServiceException("entity.error.null");
        }
    }

    @Override
    @Transactional
    public D saveEntity(D dto) {
        Integer id = ((IEntityDTO) dto).getIdEntity();
        E entity = id == null ? null : getRepository().findEntityById(id);
        validateEntity(dto, entity == null ? ValidationMode.CREATE : ValidationMode.UPDATE);
        // The stored state, for the listeners only.
        D oldDTO = entity == null || entityEventListeners.isEmpty() ? null : toDTO(entity);
        entity = mergeDTO(entity == null ? getNewEntity() : entity, dto);
        getRepository().persist(entity);
        D savedDTO = toDTO(entity);
        if (oldDTO != null) {
            for (EntityEventListener<D> listener : entityEventListeners) {
                listener.postUpdate(oldDTO, savedDTO);
            }
        }
        return savedDTO;
    }

    @Override
    public void checkDeletableEntity(D dto) {
    }

    @Override
    @Transactional
    public void deleteEntity(D dto) {
        E entity = getRepository().findEntityById(((IEntityDTO) dto).getIdEntity());
        if (entity == null) {
            return;
        }
        D deletedDTO = entityEventListeners.isEmpty() ? null : toDTO(entity);
        getRepository().delete(entity);
        for (EntityEventListener<D> listener : entityEventListeners) {
            listener.postDelete(deletedDTO);
        }
    }

    public void setEntityEventListeners(List<EntityEventListener<D>> entityEventListeners) {
        this.entityEventListeners = entityEventListeners;
    }
}
