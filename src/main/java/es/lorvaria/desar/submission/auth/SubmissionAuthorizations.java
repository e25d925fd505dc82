/*
 * Holds the role arrays that govern submissions: the emisor and receiver roles, a CRUDRoles set,
 * and the roles for the call-number and sender-name fields. All of them are filled through setters
 * and read by the permission, menu and module classes. init() fills in the last three from the
 * emisor and receiver roles when they are left null, so it must run after those two setters.
 */
package es.lorvaria.desar.submission.auth;

import es.aragon.auth.Role;
import es.aragon.auth.utils.CRUDRoles;
import es.aragon.auth.utils.RoleUtils;

public class SubmissionAuthorizations {

    private Role[] submissionEmisor;
	private Role[] submissionReceiver;
    private CRUDRoles submissionCRUD;
    private Role[] callNumberField;
    private Role[] senderNameField;

    /**
     * Each null check lets a value passed to its setter take precedence over the default. The
     * first four CRUDRoles slots each get the emisor roles joined with the receiver roles, and the
     * fifth gets an empty array. Both field settings are assigned the receiver array reference
     * itself, so the three names share one array.
     */
    private void init() {

        if (submissionCRUD == null) {
            submissionCRUD = new CRUDRoles(
                RoleUtils.join(new Role[][] {submissionEmisor, submissionReceiver}),
                RoleUtils.join(new Role[][] {submissionEmisor, submissionReceiver}),
                RoleUtils.join(new Role[][] {submissionEmisor, submissionReceiver}),
                RoleUtils.join(new Role[][] {submissionEmisor, submissionReceiver}),
                new Role[0]);
        }

        if (callNumberField == null) {
            callNumberField = submissionReceiver;
        }

        if (senderNameField == null) {
            senderNameField = submissionReceiver;
        }
    }

    public void setSubmissionEmisor(Role[] submissionEmisor) {
        this.submissionEmisor = submissionEmisor;
    }

    public void setSubmissionReceiver(Role[] submissionReceiver) {
        this.submissionReceiver = submissionReceiver;
    }

    public void setSubmissionCRUD(CRUDRoles submissionCRUD) {
        this.submissionCRUD = submissionCRUD;
    }

    public void setCallNumberField(Role[] callNumberField) {
        this.callNumberField = callNumberField;
    }

    public void setSenderNameField(Role[] senderNameField) {
        this.senderNameField = senderNameField;
    }

    public Role[] getSubmissionEmisor() {
        return submissionEmisor;
    }

    public Role[] getSubmissionReceiver() {
        return submissionReceiver;
    }

    public CRUDRoles getSubmissionCRUD() {
        return submissionCRUD;
    }

    public Role[] getCallNumberField() {
        return callNumberField;
    }

    public Role[] getSenderNameField() {
        return senderNameField;
    }


}
