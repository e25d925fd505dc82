/*
 * Page titled "Informes Generales" with empty page parameters, holding only the general reports
 * panel under the id "reportPanel", with the title "Informes" and the archive title "Informe".
 */
package es.lorvaria.desar.request.web.general.report;

import es.aragon.dgpc.opac.web.NubaBasePage;
import es.lorvaria.desar.request.web.general.report.panel.GeneralReportsMainPanel;

import org.apache.wicket.PageParameters;
import org.apache.wicket.model.Model;

public class GeneralReportsPage extends NubaBasePage {

    public GeneralReportsPage() {
        super("Informes Generales", new PageParameters());

        GeneralReportsMainPanel generalReportsMainPanel = new GeneralReportsMainPanel("reportPanel",
                new Model("Informes"), "Informe");

        this.add(generalReportsMainPanel);
    }

}
