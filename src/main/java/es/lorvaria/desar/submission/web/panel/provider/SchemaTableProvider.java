/*
 * Supplies dropdown hint values from the schema table. With no filter it lists the names of all
 * sections, fetched at the section description level from the settings. With a filter it treats
 * the filter as a section name and lists that section's series, fetched at the series level. Both
 * paths query the submission service on every call, passing a request object and reading the
 * result from a response object the service fills in.
 */
package es.lorvaria.desar.submission.web.panel.provider;

import es.aragon.dgpc.opac.web.hint.providers.HintProvider;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SchemaTableSectionDTO;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTOResponse;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTOResponse;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;

import java.util.ArrayList;
import java.util.List;

import org.nubarchiva.commons.type.FormComponentType;
import org.springframework.beans.factory.annotation.Autowired;

public class SchemaTableProvider implements HintProvider {

	@Autowired
	private ISubmissionService submissionService;

	@Autowired
	private SubmissionPropertyFileSettings submissionSettings;

	private String filter;

	/**
	 * Section names come out in the order the service returns them, so its sorted lookup decides
	 * the dropdown order.
	 */
	private List<String> getValuesList() {
		List<String> sectionStrList = new ArrayList<String>();
		for (SchemaTableSectionDTO schemaTableSectionDTO : listSections()) {
			sectionStrList.add(schemaTableSectionDTO.getName());
		}

		return sectionStrList;
	}

	private List<String> getValuesList(String filter) {

		return listSeriesBySectionName(filter);
	}

	/**
	 * Only the id and name of a section whose name equals the argument are copied. With duplicate
	 * names the last match wins, and with no match the request carries a section with neither set.
	 * Matching is exact and case-sensitive.
	 */
	private List<String> listSeriesBySectionName(String sectionName) {
		SchemaTableSectionDTO section = new SchemaTableSectionDTO();
		List<SchemaTableSectionDTO> listSections = listSections();
		for (SchemaTableSectionDTO schemaTableSectionDTO : listSections) {
			if (schemaTableSectionDTO.getName().equals(sectionName)) {
				section.setIdItem(schemaTableSectionDTO.getIdItem());
				section.setName(schemaTableSectionDTO.getName());
			}
		}
		SchemaTableSerieDTORequest request = new SchemaTableSerieDTORequest();
		request.setShortDescriptionLevel(submissionSettings.getDescLevelSerie());
		request.setSection(section);
		SchemaTableSerieDTOResponse response = new SchemaTableSerieDTOResponse();
		submissionService.getSortedSchemaTableSerieListBySection(request, response);
		return response.getSeries();
	}

	private List<SchemaTableSectionDTO> listSections() {
		SchemaTableSectionDTORequest request = new SchemaTableSectionDTORequest();
		request.setShortDescriptionLevel(submissionSettings.getDescLevelSection());
		SchemaTableSectionDTOResponse response = new SchemaTableSectionDTOResponse();
		submissionService.getSortedSchemaTableSectionList(request, response);
		return response.getSections();
	}

	@Override
	public List<String> getValues() {

		// A non-null filter switches the provider from listing sections to listing the series of
		// the named section; setFilter(null) switches it back.
		if (null != filter) {
			return getValuesList(filter);
		}
		return getValuesList();
	}

	@Override
	public void setFilter(String filter) {

		this.filter = filter;

	}

	@Override
	public FormComponentType getFormComponentType() {

		return FormComponentType.DROPDOWN;
	}

}
