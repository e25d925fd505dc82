// Stand-in for the host framework's entity repository contract.
package es.aragon.repository;

public interface IEntityRepository<T> {

    T findEntityById(Integer id);

    void persist(T entity);

    void delete(T entity);
}
