// Stand-in for the host catalogue search engine: runs search terms over the catalogue items in the database.
package es.aragon.dgpc.opac.sengine;

import es.aragon.dgpc.opac.repository.ItemRepository;
import es.aragon.dgpc.opac.service.dto.assembler.ItemOpacDTOAssembler;
import es.aragon.service.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.nubarchiva.commons.marc.MarcRecordUtils;
import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public class SearchEngine {

    private ItemRepository itemRepository;

    private ItemOpacDTOAssembler itemOpacDTOAssembler;

    /**
     * The items matching every term and every filter term, by signature, from first on (-1: from the
     * start), at most count of them (-1: all). No terms at all give every item.
     */
    public List<SearchResult> search(List<SearchTerm> terms, List<SearchTerm> filters, int first, int count) {
        return itemRepository.findByCriterion(criterion(terms, filters), first, count).stream()
                .map(item -> new SearchResult(itemOpacDTOAssembler.toDTO(item))).collect(Collectors.toList());
    }

    public int count(List<SearchTerm> terms) {
        return itemRepository.countByCriterion(criterion(terms, null));
    }

    private Conjunction criterion(List<SearchTerm> terms, List<SearchTerm> filters) {
        List<SearchTerm> all = new ArrayList<>(terms);
        if (filters != null) {
            all.addAll(filters);
        }
        Conjunction conjunction = Restrictions.conjunction();
        for (SearchTerm term : all) {
            String value = term.getValue() == null ? "" : term.getValue();
            int colon = value.indexOf(':');
            if (term.getType() != SearchTermType.MARC_SUBFIELD || colon < 0) {
                throw new ServiceException("search.term.invalid", term);
            }
            Disjunction anyTag = Restrictions.disjunction();
            for (String tag : value.substring(0, colon).split(",")) {
                String property = MarcRecordUtils.propertyOf(tag.trim());
                if (property == null) {
                    throw new ServiceException("search.term.unknownTag", tag);
                }
                anyTag.add(Restrictions.eq(property, value.substring(colon + 1)));
            }
            conjunction.add(anyTag);
        }
        return conjunction;
    }

    public void setItemRepository(ItemRepository itemRepository) {
        this.itemRepository = itemRepository;
    }

    public void setItemOpacDTOAssembler(ItemOpacDTOAssembler itemOpacDTOAssembler) {
        this.itemOpacDTOAssembler = itemOpacDTOAssembler;
    }
}
