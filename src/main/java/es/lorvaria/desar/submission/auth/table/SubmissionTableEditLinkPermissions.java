/*
 * Decides, row by row, whether a submission table row offers delete, edit or view links. It first
 * applies the generic CRUD checks from the base class, then narrows the result using the user's
 * emisor and receiver roles and the submission's state. Its Spring beans are injected by Wicket's
 * injector in the constructor, because instances are created with new rather than by Spring.
 */
package es.lorvaria.desar.submission.auth.table;

import es.aragon.auth.Role;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.service.dto.IEntityDTO;
import es.aragon.web.wicket.entity.components.BaseEntityTableEditLinkPermissions;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;
import es.lorvaria.desar.submission.service.settings.SubmissionsSettingProperty;

import java.io.Serializable;
import java.util.Set;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.core.settings.NubaSetting;

public class SubmissionTableEditLinkPermissions extends BaseEntityTableEditLinkPermissions implements Serializable {

    private static final long serialVersionUID = 1L;

    @SpringBean
    private SubmissionAuthorizations submissionAuthorizations;

    @SpringBean
    private NubaSetting nubaSetting;

    public SubmissionTableEditLinkPermissions() {
        InjectorHolder.getInjector().inject(this);
    }

    @Override
    public boolean canBeDeleted(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
        final boolean basicPermissions = super.canBeDeleted(crudAllowedOperationsFromRole, userRoles, entity);
        if (!basicPermissions) {
            return false;
        }
		// When the table-details setting is on, deletion is granted to anyone who passed the base
		// check, without looking at roles or state.
		boolean notShowTableDetails = nubaSetting.getValueAsBoolean(SubmissionsSettingProperty.DESAR_SUBMISSION_TABLEDETAILS_DISABLED);
		if (notShowTableDetails) {
			return true;
		}

        final boolean isEmisor = isEmisor(userRoles);
        final boolean isReceiver = isReceiver(userRoles);
        SubmissionStateDTO submissionState = getSubmissionStateFromEntity(entity);
        boolean submissionDraftOrRejected =
                submissionState.equals(SubmissionStateDTO.DRAFT)
                || submissionState.equals(SubmissionStateDTO.REJECTED);
        boolean submissionEndedOrRejected =
                submissionState.equals(SubmissionStateDTO.ENDED)
                || submissionState.equals(SubmissionStateDTO.REJECTED);

        // For example, a receiver may delete a DRAFT or REJECTED submission, and an emisor may
        // delete an ENDED or REJECTED one. A user holding both roles therefore covers DRAFT, ENDED
        // and REJECTED. A SENT submission is never deletable here.
        if (isReceiver && submissionDraftOrRejected) {
            return true;
        }
        if (isEmisor && submissionEndedOrRejected) {
            return true;
        }
        return false;
    }

    /**
     * The base check must pass first. After that, receivers may edit in every state, while emisors
     * may edit only SENT, DRAFT or REJECTED submissions.
     */
    @Override
    public boolean canBeEdited(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
        final boolean basicPermissions = super.canBeEdited(crudAllowedOperationsFromRole, userRoles, entity);
        if (!basicPermissions) {
            return false;
        }

        final boolean isReceiver = isReceiver(userRoles);
        final boolean isEmisor = isEmisor(userRoles);

        SubmissionStateDTO submissionState = getSubmissionStateFromEntity(entity);
        boolean submissionSentOrDraftOrRejected =
                submissionState.equals(SubmissionStateDTO.SENT)
                        || submissionState.equals(SubmissionStateDTO.DRAFT)
                        || submissionState.equals(SubmissionStateDTO.REJECTED);

        if (isEmisor && submissionSentOrDraftOrRejected) {
            return true;
        }
        if (isReceiver) {
            return true;
        }
        return false;
    }

    /**
     * Viewing is exactly the complement of editing, so a row shows either an edit link or a view
     * link, never both. The base class's view rules are not consulted.
     */
    public boolean canBeViewed(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
        return !canBeEdited(crudAllowedOperationsFromRole, userRoles, entity);
    }

    /**
     * Casts without checking, so the entity must be a SubmissionDTO. A null entity yields a null
     * state.
     */
    private SubmissionStateDTO getSubmissionStateFromEntity(IEntityDTO entity) {
        SubmissionStateDTO submissionState = null;
        if (entity != null) {
            SubmissionDTO submission = (SubmissionDTO) entity;
            submissionState = submission.getState();
        }
        return submissionState;
    }

    /**
     * Both role helpers read the arrays from the shared SubmissionAuthorizations bean at call
     * time, so later changes to it take effect.
     */
    private boolean isEmisor(Set<Role> userRoles) {
        return RoleUtils.hasAuthorization(userRoles, submissionAuthorizations.getSubmissionEmisor(), true);
    }

    private boolean isReceiver(Set<Role> userRoles) {
        return RoleUtils.hasAuthorization(userRoles, submissionAuthorizations.getSubmissionReceiver(), true);
    }

}
