// Stand-in for the host framework's DTO contract.
package es.aragon.service.dto;

public interface IEntityDTO {

    Integer getIdEntity();
}
