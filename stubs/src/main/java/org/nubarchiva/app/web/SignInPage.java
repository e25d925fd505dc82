// Stand-in for the host's sign-in: checks login and password against the users file users.properties.
package org.nubarchiva.app.web;

import es.aragon.auth.Role;
import es.aragon.utils.ClassUtils;
import es.aragon.web.wicket.SessionModel;

import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.auth.NubaUser;
import org.nubarchiva.commons.auth.factory.NubaUserFactory;

/**
 * Each line of users.properties is {@code login = password, name, department, roles}, the roles
 * separated by spaces.
 */
public class SignInPage extends WebPage {

    @SpringBean
    private NubaUserFactory nubaUserFactory;

    public SignInPage() {
        add(new FeedbackPanel("feedback"));
        final RequiredTextField<String> login = new RequiredTextField<String>("login", new Model<String>());
        final PasswordTextField password = new PasswordTextField("password", new Model<String>());
        Form<Void> form = new Form<Void>("signInForm") {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit() {
                NubaUser user = authenticate(login.getModelObject(), password.getModelObject());
                if (user == null) {
                    error("Usuario o contraseña incorrectos.");
                    return;
                }
                ((SessionModel<NubaUser>) SessionModel.get()).setUser(user);
                if (!continueToOriginalDestination()) {
                    setResponsePage(getApplication().getHomePage());
                }
            }
        };
        form.add(login.setLabel(Model.of("Usuario")));
        form.add(password.setLabel(Model.of("Contraseña")));
        add(form);
    }

    private NubaUser authenticate(String login, String password) {
        String line = ClassUtils.readPropertiesFromClassloader("users.properties").getProperty(login);
        if (line == null) {
            return null;
        }
        String[] fields = line.split(",", 4);
        if (fields.length < 4 || !fields[0].trim().equals(password)) {
            return null;
        }
        NubaUser user = nubaUserFactory.newUser(login, fields[1].trim());
        user.setDepartment(fields[2].trim());
        for (String role : fields[3].trim().split("\\s+")) {
            user.getRoles().add(new Role(role));
        }
        return user;
    }
}
