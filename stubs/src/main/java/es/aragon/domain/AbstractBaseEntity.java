// Stand-in for the host framework's base entity: an integer identifier kept by Hibernate.
package es.aragon.domain;

import java.io.Serializable;

public abstract class AbstractBaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer idEntity;

    public Integer getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(Integer idEntity) {
        this.idEntity = idEntity;
    }
}
