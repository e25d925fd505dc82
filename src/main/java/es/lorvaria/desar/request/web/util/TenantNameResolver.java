/*
 * Looks up the display name of the current tenant's institution: the tenant identifier is used as
 * an institution code and the first match's name is returned.
 */
package es.lorvaria.desar.request.web.util;

import java.util.List;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.tenancy.context.CurrentTenantIdentifierResolver;
import org.nubarchiva.userdir.service.InstitutionService;
import org.nubarchiva.userdir.service.impl.service.dto.InstitutionDTO;

public class TenantNameResolver {
	@SpringBean
	private InstitutionService institutionService;
	
	@SpringBean
	CurrentTenantIdentifierResolver threadTenantResolver;
	
	public TenantNameResolver() {
		// The @SpringBean fields are filled here from the Wicket injector, so an instance is only
		// usable where that injector is set up.
		InjectorHolder.getInjector().inject(this);
	}
	
	public String resolveInstitutionDescription() {
		final String institutionCode = threadTenantResolver
				.resolveCurrentTenantIdentifier();
		final List<InstitutionDTO> listFoundByCode = institutionService
				.findByCode(institutionCode);
		String institutionName = null;
		// A null or empty result gives null; with several matches only the first name is used.
		if (null != listFoundByCode && !listFoundByCode.isEmpty()) {
			institutionName = listFoundByCode.get(0).getName();
		}
		return institutionName;
	}

}
