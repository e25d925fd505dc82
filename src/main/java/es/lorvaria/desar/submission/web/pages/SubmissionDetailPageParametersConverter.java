/*
 * Converts a submission details request to and from page parameters. The shared query converter
 * encodes the search terms, and the entity id and form mode are added under their own keys only
 * when they are set.
 */
package es.lorvaria.desar.submission.web.pages;

import es.aragon.web.wicket.pageparameters.IPageParametersConverter;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.submission.web.SubmissionQueryPageParameters;
import es.lorvaria.desar.submission.web.action.request.ShowDetailsPageRequest;

import org.apache.wicket.PageParameters;
import org.springframework.beans.factory.annotation.Autowired;

public class SubmissionDetailPageParametersConverter implements IPageParametersConverter<ShowDetailsPageRequest>{
	
	private static final String PARAM_IDENTITY = "is";
	private static final String PARAM_FORM_MODE = "fm";

	@Autowired
	private SubmissionQueryPageParameters submissionQueryPageParameters;

	public PageParameters toPageParameters(ShowDetailsPageRequest actionRequest) {
		PageParameters pageParameters = submissionQueryPageParameters.toPageParameters(actionRequest.getTerms());
		
		if (actionRequest.getIdEntity() != null) {
			pageParameters.add(PARAM_IDENTITY, Integer.toString(actionRequest.getIdEntity()));
		}
		
		if (actionRequest.getFormMode() != null) {
			pageParameters.add(PARAM_FORM_MODE, actionRequest.getFormMode().name());
		}
		
		return pageParameters;
	}

	public ShowDetailsPageRequest fromPageParameters(
			PageParameters pageParameters) {
		ShowDetailsPageRequest actionRequest = new ShowDetailsPageRequest(submissionQueryPageParameters.fromPageParameters(pageParameters));
		
		if (pageParameters.containsKey(PARAM_IDENTITY)) {
			// A value that cannot be read as an integer becomes 0, which the detail page treats as
			// having no id when it picks the title.
			actionRequest.setIdEntity(pageParameters.getAsInteger(PARAM_IDENTITY, 0));
		}
		if (pageParameters.containsKey(PARAM_FORM_MODE)) {
			// The mode must exactly match an enum constant name, as written by toPageParameters;
			// any other value makes valueOf throw IllegalArgumentException.
			actionRequest.setFormMode(FormMode.valueOf(pageParameters.getString(PARAM_FORM_MODE)));
		}
		
		return actionRequest;
	}

}
