// Stand-in for the host framework's entity service contract (DTO based CRUD).
package es.aragon.service;

public interface IEntityService<D> {

    enum ValidationMode { CREATE, UPDATE }

    D getEntity(Integer id);

    D initNewEntity();

    D saveEntity(D dto);

    void deleteEntity(D dto);

    void checkDeletableEntity(D dto);

    void validateEntity(D dto, ValidationMode validationMode);
}
