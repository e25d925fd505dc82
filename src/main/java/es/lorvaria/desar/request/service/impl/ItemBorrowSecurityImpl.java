package es.lorvaria.desar.request.service.impl;

import es.aragon.auth.AuthService;
import es.aragon.auth.User;
import es.aragon.auth.impl.spring.IUserService;
import es.aragon.auth.impl.spring.UserDTO;
import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.utils.Profiler;
import es.lorvaria.desar.request.service.ItemBorrowSecurity;
import es.lorvaria.desar.request.service.ItemsRequestServiceException;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;

import java.util.List;

import org.nubarachiva.core.context.ContextImpersonationRunner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ItemBorrowSecurityImpl implements ItemBorrowSecurity {

    private static final Logger log = LoggerFactory.getLogger(ItemBorrowSecurityImpl.class);

    private static final String PROFILER_KEY = ItemBorrowSecurityImpl.class.getCanonicalName() + "#checkUserHasPermissionToBorrowItems";

    @Autowired
    private Profiler profiler;

    @Autowired
    private ItemOpacService itemService;

    @Autowired
    private ContextImpersonationRunner impersonationRunner;

    @Autowired
    private IUserService userService;

    @Autowired
    private AuthService authService;

    @Override
    public void checkUserHasPermissionToBorrowItems(ItemBorrowDTO itemBorrowDTO) {
        profiler.start(PROFILER_KEY);
        if (itemBorrowDTO.getState().equals(ItemBorrowState.BORROWED) &&
                !userHasPermissionToBorrowItems(itemBorrowDTO.getItem(), itemBorrowDTO.getRequest().getPetitioner())) {
            profiler.end(PROFILER_KEY);
            throw new ItemsRequestServiceException(
                    ItemsRequestServiceException.ItemsRequestServiceExceptionKey.ITEMS_REQUEST_SERVICE_NOT_AUTHORIZED,
                    new Object[] {itemBorrowDTO.getRequest().getIdEntity()});
        }
        profiler.end(PROFILER_KEY);
    }

    /*
        Para comprobar que el usuario del desar tiene permisos para prestar el item, se intenta obtener con el service,
        ya que en el service de opac está aplicada la seguridad y sólo devuelve el item si lo tiene permisos.
        Si no tiene permisos, lanza una excepción que es capturada y posteriormente se lanza una excepción propia del DESAR.
        Para que la consulta al service se realice como si la estuviese realizando el usuario 'petitioner' de la request, se
        realiza la impersonación del usuario.
     */
    private Boolean userHasPermissionToBorrowItems(ItemOpacDTO item, String petitioner) {
        User user = getUserToImpersonate(petitioner);

        // A null user means the petitioner could not be resolved to a single account. In that case
        // the borrow is refused rather than checked.
        if (user != null) {
            authService.switchUserToOrganization(user, null);
            // getItem is expected to fail when the impersonated user lacks access. Any
            // RuntimeException counts as no permission, so unrelated lookup errors also block the
            // borrow.
            return impersonationRunner.runAs(user, () -> {
                boolean hasPermission = false;
                try {
                    itemService.getItem(item.getIdEntity());
                    hasPermission = true;
                } catch (RuntimeException rex) {
                    log.debug("ItemBorrowSecurityImpl.userHasPermissionToBorrowItems - no hay permisos para algún item: {}", rex.getMessage());
                }
                return hasPermission;
            });
        }
        log.debug("ItemBorrowSecurityImpl.userHasPermissionToBorrowItems - no ha sido posible realizar la impersonación del usuario {}", petitioner);
        return false;
    }

    /**
     * A non-null full-name result decides on its own: exactly one match is used, while zero or
     * several give null. The username lookup runs only when that search returns null. The username
     * fills both User constructor arguments.
     */
    private User getUserToImpersonate(String user) {
        List<UserDTO> usersDTO = userService.getEntityByFullName(user);

        if (usersDTO != null) {
            return usersDTO.size() == 1 ? new User(usersDTO.get(0).getUsername(), usersDTO.get(0).getUsername()) : null;
        }

        UserDTO userDTO = userService.getEntityByUsername(user);
        return userDTO != null ? new User(userDTO.getUsername(), userDTO.getUsername()) : null;
    }
}
