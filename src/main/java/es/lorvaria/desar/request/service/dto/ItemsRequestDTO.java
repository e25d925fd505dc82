package es.lorvaria.desar.request.service.dto;

import es.aragon.service.dto.IEntityDTO;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Service entity DTO for Items Requests.
 */
public class ItemsRequestDTO implements Serializable, IEntityDTO {

    /** Serial version UID */
    private static final long serialVersionUID = -3126417850944275126L;

    /**
     * Entity identifier.
     */
    private Integer idEntity;

    /**
     * Borrow, consultation in the archive or external request.
     */
    private ItemsRequestType type;

    /**
     * The state of the request.
     */
    private ItemsRequestState state;

    /**
     * The user who asks for the items.
     */
    private String petitioner;

    /**
     * The petitioner's department.
     */
    private String department;

    /**
     * Description of the request.
     */
    private String description;

    /**
     * Why the items are wanted.
     */
    private String reason;

    /**
     * The date (and time, when enabled) of the request.
     */
    private Date requestDate;

    /**
     * The date at which the request was resolved.
     */
    private Date resolutionDate;

    /**
     * Comments of the archive staff.
     */
    private String archiveComments;

    /**
     * Priority given by the petitioner.
     */
    private String priority;

    /**
     * Notes of an external request.
     */
    private String notes;

    /**
     * Address of an external petitioner.
     */
    private String address;

    /**
     * Identity document of an external petitioner.
     */
    private String dni;

    /**
     * E-mail of an external petitioner.
     */
    private String email;

    /**
     * Phone of an external petitioner.
     */
    private String phone;

    /**
     * The requested items. Starts empty; lists built without the related items stay empty.
     */
    private List<ItemsRequestItemDTO> items = new ArrayList<ItemsRequestItemDTO>();

    public Integer getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(Integer value) {
        this.idEntity = value;
    }

    public ItemsRequestType getType() {
        return type;
    }

    public void setType(ItemsRequestType value) {
        this.type = value;
    }

    public ItemsRequestState getState() {
        return state;
    }

    public void setState(ItemsRequestState value) {
        this.state = value;
    }

    public String getPetitioner() {
        return petitioner;
    }

    public void setPetitioner(String value) {
        this.petitioner = value;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String value) {
        this.department = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        this.reason = value;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date value) {
        this.requestDate = value;
    }

    public Date getResolutionDate() {
        return resolutionDate;
    }

    public void setResolutionDate(Date value) {
        this.resolutionDate = value;
    }

    public String getArchiveComments() {
        return archiveComments;
    }

    public void setArchiveComments(String value) {
        this.archiveComments = value;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String value) {
        this.priority = value;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String value) {
        this.notes = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String value) {
        this.dni = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public List<ItemsRequestItemDTO> getItems() {
        return items;
    }

    public void setItems(List<ItemsRequestItemDTO> value) {
        this.items = value;
    }

    /**
     * Prints the items last, each with its own toString. The petitioner's contact data are left out.
     */
    @Override
    public String toString() {
        return "ItemsRequestDTO{" +
                "idEntity=" + idEntity +
                ", type=" + type +
                ", state=" + state +
                ", petitioner='" + petitioner + '\'' +
                ", department='" + department + '\'' +
                ", description='" + description + '\'' +
                ", reason='" + reason + '\'' +
                ", requestDate=" + requestDate +
                ", resolutionDate=" + resolutionDate +
                ", archiveComments='" + archiveComments + '\'' +
                ", priority='" + priority + '\'' +
                ", notes='" + notes + '\'' +
                ", items=" + items +
                '}';
    }
}
