package es.lorvaria.desar.request.web;

import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.extended.components.RelatedComponent;
import es.aragon.dgpc.opac.web.extended.components.RelatedComponentCheckerRegistry;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemResponseDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.web.panel.borrow.BorrowEditPanel;
import es.lorvaria.desar.request.web.util.RequestUserUtils;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;
import org.nubarchiva.commons.domain.ItemStateType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Componente registrado para decidir si mostrar o no la información de préstamo de una ficha de ítem
 *
 */
public class RelatedBorrowCheckerImpl implements RelatedComponent<Integer>, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(RelatedBorrowCheckerImpl.class);

    @Autowired
    private RelatedComponentCheckerRegistry relatedComponentCheckerRegistry;

    @Autowired
    private ItemOpacService itemService;

    @Autowired
    private IItemBorrowService borrowService;

    @Autowired
    private RequestUserUtils requestUserUtils;

    @Override
    public void afterPropertiesSet() throws Exception {
        // Registered here rather than in the constructor because the autowired fields are only set
        // after construction.
        relatedComponentCheckerRegistry.setRelatedComponent(this);
    }

    /**
     * Este componente es mostrado si:
     * <ol>
     *     <li>El usuario actual es emisor o receptor de solicitudes</li>
     *     <li>Existe un préstamo relacionado con el ítem</li>
     *     <li>El préstamo relacionado está en estado prestado o el usuario actual es gestor de préstamos</li>
     * </ol>
     * @param idItem Id del ítem actualmente examinado
     * @return Panel de edición de préstamo en modo vista. Si el ítem está en estado prestado este panel se muestra con más información y en modo edición si el usuario actual es receptor del tipo de la solicitud relacionada con el préstamo.
     */
    @Override
    public Component getComponent(Integer idItem) {
        // The item is loaded before any role check, but its state is only read once every check
        // below has passed.
        ItemOpacDTO itemDTO = itemService.getItem(idItem);

        //no mostramos nada si el usuario actual no es emisor ni receptor
        if(!requestUserUtils.userIsRequestEmisor() && !requestUserUtils.userIsRequestReceiver()) {
            if (log.isDebugEnabled()) {
                log.debug("Current user is not a request emistor neither request receiver");
            }
            return null;
        }
        // Only the most recent borrow of the item counts; earlier borrows never change what is
        // shown.
        ItemBorrowDTO lastBorrowFromItem = getLastBorrowFromItem(idItem);

        //si no hay ningún préstamo relacionado con el ítem no mostramos nada
        if (lastBorrowFromItem == null) {
            return null;
        }

        boolean currentUserIsABorrowManager = requestUserUtils.userIsBorrowManager();
        // This reads the borrow's state. The item's own state is a separate check further down.
        boolean itemIsBorrowed = ItemBorrowState.BORROWED.equals(lastBorrowFromItem.getState());

        //Si el préstamo relacionado no está en estado prestado (borrowed) y el usuario actual no es gestor no mostramos nada
        if (!itemIsBorrowed && !currentUserIsABorrowManager) {
            return null;
        }

        //el usuario actual es el gestor de préstamo o existe un préstamo relacionado con el ítem y éste está en estado prestado
        FormMode formMode = FormMode.VIEW;
        boolean fieldsVisibility = false;

        // Edit mode and the extra fields depend on the item state. A manager looking at an item
        // that is not borrowed gets a plain read-only panel.
        if (itemDTO.getState().equals(ItemStateType.BORROWED)) {

            // Edit mode requires receiving the type of the request this borrow belongs to. Being a
            // receiver of other types is not enough.
            if (requestUserUtils.userIsReceiverOfType(lastBorrowFromItem.getRequest().getType())) {
                formMode = FormMode.EDIT;
            }

            fieldsVisibility = true;

        }

        //se construye el panel del préstamo relacionado con el ítem actual
        BorrowEditPanel.BorrowEditPanelSettings settings = new BorrowEditPanel.BorrowEditPanelSettings(lastBorrowFromItem.getIdEntity(), formMode);
        BorrowEditPanel borrowEditPanel = new BorrowEditPanel("itemDetailBorrowExtendedPanel", new Model(), settings);
        borrowEditPanel.getBorrowFieldsPanel().updateFieldsVisibility(fieldsVisibility);
        // The panel sits inside the item's own record, so the close button and the item summary
        // are hidden.
        borrowEditPanel.hideCloseButton();
        borrowEditPanel.getBorrowFieldsPanel().hideISADItemInfo();

        return borrowEditPanel;
    }

    /**
     * Returns null when the item has no borrow. The service fills the response object passed in
     * instead of returning a value.
     */
    private ItemBorrowDTO getLastBorrowFromItem(Integer idItem) {
        GetLastBorrowFromItemRequestDTO getLastBorrowFromItemRequestDTO = new GetLastBorrowFromItemRequestDTO(idItem);
        GetLastBorrowFromItemResponseDTO getLastBorrowFromItemResponseDTO = new GetLastBorrowFromItemResponseDTO();
        borrowService.getLastBorrowFromItem(getLastBorrowFromItemRequestDTO, getLastBorrowFromItemResponseDTO);
        return getLastBorrowFromItemResponseDTO.getLastBorrowFromItem();
    }
}
