/*
 * Builds text-field hint suggestions by joining three groups in order: names of sections at the
 * fondo level, names of sections at the seccion level, then the series of every seccion-level
 * section. Each group is cut down by the optional filter, which keeps only entries that begin with
 * it. The three level codes are fields with defaults and setters. Every getValues call queries the
 * submission service again and fetches the seccion-level sections twice.
 */
package es.lorvaria.desar.submission.web.panel.provider;

import es.aragon.dgpc.opac.web.hint.providers.HintProvider;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SchemaTableSectionDTO;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTOResponse;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTOResponse;

import java.util.ArrayList;
import java.util.List;

import org.nubarchiva.commons.type.FormComponentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SerieProvider implements HintProvider {

  private static final Logger log = LoggerFactory.getLogger(SerieProvider.class);

  /**
   * These are the short description level codes sent to the service for each group; the setters
   * let configuration replace the defaults.
   */
  private String fondo = "FO";

  private String seccion = "SC";

  private String serie = "SR";
  
  @Autowired
  private ISubmissionService submissionService;

  private String filter;

  @Override
  public FormComponentType getFormComponentType() {
    return FormComponentType.TEXTFIELD;
  }

  @Override
  public List<String> getValues() {
    List<String> values = new ArrayList<String>();
    // Order matters: callers see fondo names first, then section names, then series, and
    // duplicates across groups are kept.
    values.addAll(sectionsToFilteredList(getSections(fondo)));
    values.addAll(sectionsToFilteredList(getSections(seccion)));
    values.addAll(seriesToFilteredList(getSeries()));
    return values;
  }
  
  private List<String> getSeries() {
    log.debug("SerieProvider.getSeries - start");
    List<String> series = new ArrayList<String>();
    List<SchemaTableSectionDTO> sections = getSections(seccion);
    for (SchemaTableSectionDTO schemaTableSectionDTO : sections) {
      // A fresh DTO carrying only the id and name is sent, instead of the one returned by the
      // section query.
      SchemaTableSectionDTO section = new SchemaTableSectionDTO();
      section.setIdItem(schemaTableSectionDTO.getIdItem());
      section.setName(schemaTableSectionDTO.getName());
      
      log.debug("SerieProvider.getSeries.section: {}", section);
      log.debug("SerieProvider.getSeries.serie: {}", serie);
      SchemaTableSerieDTORequest request = new SchemaTableSerieDTORequest();
      // The series level here comes from the serie field, not from a settings object.
      request.setShortDescriptionLevel(serie);
      request.setSection(section); 
      SchemaTableSerieDTOResponse response = new SchemaTableSerieDTOResponse();
      submissionService.getSortedSchemaTableSerieListBySection(request, response);
      log.debug("SerieProvider.getSeries.response.getSeries(): {}", response.getSeries());
      // Series are appended section by section, so the combined list follows the service's section
      // order.
      series.addAll(response.getSeries());
    }
    log.debug("SerieProvider.getSeries.series: {}", series);
    log.debug("SerieProvider.getSeries - end");
    return series;
  }

  private List<String> seriesToFilteredList(List<String> series) {
    List<String> filteredSeries = new ArrayList<String>();
    for (String serie : series) {
      applyFilter(filteredSeries, serie);
    }
    return filteredSeries;
  }

  private List<SchemaTableSectionDTO> getSections(String shortDescripcionLevel) {
    SchemaTableSectionDTORequest request = new SchemaTableSectionDTORequest();
    request.setShortDescriptionLevel(shortDescripcionLevel);
    SchemaTableSectionDTOResponse response = new SchemaTableSectionDTOResponse();
    submissionService.getSortedSchemaTableSectionList(request,response);
    return response.getSections();
  }
  
  private List<String> sectionsToFilteredList(List<SchemaTableSectionDTO> schemaTableSections) {
    List<String> sections = new ArrayList<String>();
    for (SchemaTableSectionDTO section : schemaTableSections) {
      applyFilter(sections, section.getName());
    }
    return sections;
  }

  /**
   * Uses a case-sensitive prefix match with String.startsWith; for example the filter "Ac" keeps
   * "Actas" but not "actas". A null filter keeps every element.
   */
  private void applyFilter(List<String> list, String element) {
    if (filter != null) {
      if (element.startsWith(filter)) {
        list.add(element);
      }
    } else {
      list.add(element);
    }
  }

  @Override
  public void setFilter(String filter) {
    this.filter = filter;
  }

  public String getFondo() {
    return fondo;
  }

  public void setFondo(String fondo) {
    this.fondo = fondo;
  }

  public String getSeccion() {
    return seccion;
  }

  public void setSeccion(String seccion) {
    this.seccion = seccion;
  }

  public String getSerie() {
    return serie;
  }

  public void setSerie(String serie) {
    this.serie = serie;
  }

}
