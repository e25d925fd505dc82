/*
 * Builds and runs Hibernate criteria queries over ItemBorrow records. Searches combine three
 * parameter sets as user AND (emisor OR receiver), and each set becomes a conjunction of the
 * filters it has filled in. The same builder feeds both counting and paged listing. Joins to
 * request and borrowedItem are created under those alias names only when a filter or the order
 * string refers to them, because paths such as request.department resolve through those aliases.
 * Order strings may hold comma-separated property paths or function calls like
 * lower(request.petitioner), and a private Order subclass renders the function calls. Further
 * helpers list or count one item's borrow history and the borrows of one request.
 */
package es.lorvaria.desar.request.repository.impl;

import es.aragon.repository.impl.BaseRepositorySpringImpl;
import es.aragon.utils.Strings;
import es.lorvaria.desar.request.domain.ItemBorrow;
import es.lorvaria.desar.request.repository.IItemBorrowRepository;
import es.lorvaria.desar.request.type.ItemsBorrowParameters;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación del repositorio para los prestamos.
 */
public class ItemBorrowRepositoryImpl extends BaseRepositorySpringImpl<ItemBorrow> implements IItemBorrowRepository {

	/**
	 * Used only to trace the built search criteria when trace level is enabled.
	 */
	private static final Logger log = LoggerFactory.getLogger(ItemBorrowRepositoryImpl.class);

	@Override
	public Class<ItemBorrow> getPersistedClass() {
		return ItemBorrow.class;
	}

	@Override
	public String getDefaultOrderBy() {
		// Used by the findAll overload that takes no order argument, so those results are sorted
		// by returnDate ascending.
		return "returnDate";
	}

	@Override
	public int countAll(ItemsBorrowParameters userItemsBorrowParameters,
	                    ItemsBorrowParameters emisorItemsBorrowParameters,
	                    ItemsBorrowParameters receiverItemsBorrowParameters) {

		// With null as orderBy no ORDER BY is added, the joins are decided by the filters alone,
		// and isAscending has no effect.
		DetachedCriteria criteria = createSearchBorrowCriteria(null, true, userItemsBorrowParameters,
				emisorItemsBorrowParameters, receiverItemsBorrowParameters);

		return countByCriteria(criteria);
	}

	@Override
	public List<ItemBorrow> findAll(ItemsBorrowParameters userItemsBorrowParameters,
	                                ItemsBorrowParameters emisorItemsBorrowParameters,
	                                ItemsBorrowParameters receiverItemsBorrowParameters) {

		// The -1 values for first and count are passed through unchanged to findByCriteria as the
		// unpaged request.
		return findAll(-1, -1, userItemsBorrowParameters, emisorItemsBorrowParameters,
				receiverItemsBorrowParameters);
	}

	@Override
	public List<ItemBorrow> findAll(int first, int count,
	                                ItemsBorrowParameters userItemsBorrowParameters,
	                                ItemsBorrowParameters emisorItemsBorrowParameters,
	                                ItemsBorrowParameters receiverItemsBorrowParameters) {

		return findAll(getDefaultOrderBy(), true, first, count, userItemsBorrowParameters,
				emisorItemsBorrowParameters, receiverItemsBorrowParameters);
	}

	@Override
	public List<ItemBorrow> findAll(String orderBy, boolean isAscending, int first, int count,
	                                ItemsBorrowParameters userItemsBorrowParameters,
	                                ItemsBorrowParameters emisorItemsBorrowParameters,
	                                ItemsBorrowParameters receiverItemsBorrowParameters) {

		DetachedCriteria criteria = createSearchBorrowCriteria(orderBy, isAscending,
				userItemsBorrowParameters, emisorItemsBorrowParameters, receiverItemsBorrowParameters);
		// The order is already on the criteria, built by createSearchBorrowCriteria, so null goes
		// in as orderBy here while isAscending is still passed along.
		return findByCriteria(criteria, null, isAscending, first, count);
	}

	/**
	 * All three parameter objects must be non-null, because their getters are called without
	 * checks and a null one throws NullPointerException. orderBy drives both the ORDER BY terms
	 * and, through its request. and borrowedItem. prefixes, whether those joins are created.
	 */
	private DetachedCriteria createSearchBorrowCriteria(String orderBy,
	                                                    boolean isAscending,
	                                                    ItemsBorrowParameters userItemsBorrowParameters,
	                                                    ItemsBorrowParameters emisorItemsBorrowParameters,
	                                                    ItemsBorrowParameters receiverItemsBorrowParameters) {

		DetachedCriteria criteria = DetachedCriteria.forClass(ItemBorrow.class);

		// Example: the user set filters states, the emisor set filters department X and the
		// receiver set filters login y. A row must then be in one of those states and also have
		// either a request department containing X or a petitioner containing y.
		criteria.add(Restrictions.and(
						criterionFromRequestParameters(userItemsBorrowParameters),
						Restrictions.or(
										criterionFromRequestParameters(emisorItemsBorrowParameters),
										criterionFromRequestParameters(receiverItemsBorrowParameters)
						)
		));

		// The borrowedItem alias is needed only by the free-text search and by order paths
		// starting with borrowedItem., and those paths cannot resolve without it.
		if (isNeededBorrowItemCriteria(orderBy, userItemsBorrowParameters, emisorItemsBorrowParameters, receiverItemsBorrowParameters)) {
			criteria.createCriteria("borrowedItem", "borrowedItem");
		}

		// The join is created once if any of the three sets needs it, because the restrictions
		// from every set share the single request alias.
		if (isNeededRequestCriteria(orderBy, userItemsBorrowParameters, emisorItemsBorrowParameters, receiverItemsBorrowParameters)) {
			criteria.createCriteria("request", "request");
		}

		// Nothing is added when orderBy is null or empty, as happens in countAll.
		addOrderByCriteriaIfOrderCriteriaNotNull(orderBy, isAscending, criteria);

		if (log.isTraceEnabled()) {
			log.trace(criteria.toString());
		}

		return criteria;
	}

	/**
	 * Wraps every filter of one parameter set in a single AND. An empty array yields a conjunction
	 * with no conditions of its own.
	 */
	private Criterion criterionFromRequestParameters(ItemsBorrowParameters itemsBorrowParameters) {

		return Restrictions.and(criterionsFromRequestParameters(itemsBorrowParameters));

	}

	/**
	 * Every pair of bounds follows one rule. Both set gives an inclusive between, only the start
	 * gives ge, only the end gives le, and neither adds nothing. Example: borrowDateInit set and
	 * borrowDateEnd null produce borrowDate >= borrowDateInit.
	 */
	private Criterion[] criterionsFromRequestParameters(
			ItemsBorrowParameters itemsBorrowParameters) {

		List<Criterion> criterionList = new ArrayList<Criterion>();

		Date borrowDateInit = itemsBorrowParameters.getBorrowDateInit();
		Date borrowDateEnd = itemsBorrowParameters.getBorrowDateEnd();
		if (borrowDateInit != null && borrowDateEnd != null) {
			criterionList.add(Restrictions.between("borrowDate", borrowDateInit, borrowDateEnd));
		} else if (borrowDateInit != null) {
			criterionList.add(Restrictions.ge("borrowDate", borrowDateInit));
		} else if (borrowDateEnd != null) {
			criterionList.add(Restrictions.le("borrowDate", borrowDateEnd));
		}


		Date returnDateInit = itemsBorrowParameters.getReturnDateInit();
		Date returnDateEnd = itemsBorrowParameters.getReturnDateEnd();
		if (returnDateInit != null && returnDateEnd != null) {
			criterionList.add(Restrictions.between("returnDate", returnDateInit, returnDateEnd));
		} else if (returnDateInit != null) {
			criterionList.add(Restrictions.ge("returnDate", returnDateInit));
		} else if (returnDateEnd != null) {
			criterionList.add(Restrictions.le("returnDate", returnDateEnd));
		}

		Date returnDateLimitInit = itemsBorrowParameters.getReturnDateLimitInit();
		Date returnDateLimitEnd = itemsBorrowParameters.getReturnDateLimitEnd();
		if (returnDateLimitInit != null && returnDateLimitEnd != null) {
			criterionList.add(Restrictions.between("returnDateLimit", returnDateLimitInit, returnDateLimitEnd));
		} else if (returnDateLimitInit != null) {
			criterionList.add(Restrictions.ge("returnDateLimit", returnDateLimitInit));
		} else if (returnDateLimitEnd != null) {
			criterionList.add(Restrictions.le("returnDateLimit", returnDateLimitEnd));
		}

		// Request dates live on the joined request, so they rely on the alias that
		// isNeededRequestCriteria makes sure is created.
		Date requestDateFrom = itemsBorrowParameters.getRequestDateFrom();
		Date requestDateTo = itemsBorrowParameters.getRequestDateTo();
		if (requestDateFrom != null && requestDateTo != null) {
			criterionList.add(Restrictions.between("request.requestDate", requestDateFrom, requestDateTo));
		} else if (requestDateFrom != null) {
			criterionList.add(Restrictions.ge("request.requestDate", requestDateFrom));
		} else if (requestDateTo != null) {
			criterionList.add(Restrictions.le("request.requestDate", requestDateTo));
		}

		if (!Strings.isEmpty(itemsBorrowParameters.getDepartment())) {
			// Case-insensitive substring match, so X matches any department containing X.
			criterionList.add(Restrictions.like("request.department", "%" + itemsBorrowParameters.getDepartment() + "%").ignoreCase());
		}

		// When both login and name are set, each is used as the whole like pattern with no added
		// wildcards, and either one may match. A petitioner passes only on a case-insensitive
		// exact match or through wildcards the caller wrote.
		if (!Strings.isEmpty(itemsBorrowParameters.getLogin()) && !Strings.isEmpty(itemsBorrowParameters.getName())) {
			criterionList.add(Restrictions.or(
					Restrictions.like("request.petitioner", itemsBorrowParameters.getLogin()).ignoreCase(),
					Restrictions.like("request.petitioner", itemsBorrowParameters.getName()).ignoreCase()
			));
		} else if (!Strings.isEmpty(itemsBorrowParameters.getLogin())) {
			// Login alone is wrapped in %, so ana also matches mariana.
			criterionList.add(Restrictions.like("request.petitioner", "%" + itemsBorrowParameters.getLogin() + "%")
					.ignoreCase());
		} else if (!Strings.isEmpty(itemsBorrowParameters.getName())) {
			// Name alone gets no wildcards, unlike login.
			criterionList
					.add(Restrictions.like("request.petitioner", itemsBorrowParameters.getName())
							.ignoreCase());
		}

		// Null and empty arrays are both skipped, so an IN with an empty list is never built.
		if (itemsBorrowParameters.getStates() != null && itemsBorrowParameters.getStates().length > 0) {
			criterionList.add(Restrictions.in("state", itemsBorrowParameters.getStates()));
		}

		if (itemsBorrowParameters.getPriority() != null) {
			criterionList.add(Restrictions.eq("request.priority", itemsBorrowParameters.getPriority()).ignoreCase());
		}

		if (itemsBorrowParameters.getRecordCenter() != null) {
			// recordCenter has no alias prefix, so it is a property of the borrow itself and needs
			// no join.
			criterionList.add(Restrictions.eq("recordCenter", itemsBorrowParameters.getRecordCenter()).ignoreCase());
		}

		if (itemsBorrowParameters.getRequestType() != null) {
			criterionList.add(Restrictions.eq("request.type", itemsBorrowParameters.getRequestType()));
		}

		String textSearch = itemsBorrowParameters.getSearchText();
		// Any non-null text adds the condition, including an empty string. Empty text becomes the
		// pattern %%, which matches whenever any listed column is non-null.
		if (textSearch != null) {
			// The text is tried as a case-insensitive substring of several request text fields and
			// of the item signature, and one match is enough. This needs both the request and
			// borrowedItem joins.
			criterionList.add(Restrictions.or(
					Restrictions.ilike("request.department", "%" + textSearch + "%"),
					Restrictions.ilike("request.description", "%" + textSearch + "%"),
					Restrictions.ilike("request.reason", "%" + textSearch + "%"),
					Restrictions.ilike("request.petitioner", "%" + textSearch + "%"),
					Restrictions.ilike("request.department", "%" + textSearch + "%"),
					Restrictions.ilike("request.archiveComments", "%" + textSearch + "%"),
					Restrictions.ilike("request.notes", "%" + textSearch + "%"),
					Restrictions.ilike("borrowedItem.signature", "%" + textSearch + "%")
			));
		}

		// An empty list gives a zero-length array, which criterionFromRequestParameters turns into
		// an empty conjunction.
		return criterionList.toArray(new Criterion[criterionList.size()]);

	}

	/**
	 * Dice si la query, con los criterios dados, necesitar un join con requests
	 */
	private boolean isNeededRequestCriteria(String orderBy,
	                                        ItemsBorrowParameters userItemsBorrowParameters,
	                                        ItemsBorrowParameters emisorItemsBorrowParameters,
	                                        ItemsBorrowParameters receiverItemsBorrowParameters) {
		// True if any of the three sets needs the request alias. The orderBy part of the test
		// gives the same answer for each set.
		return isNeededRequestCriteria(orderBy, userItemsBorrowParameters)
				|| isNeededRequestCriteria(orderBy, emisorItemsBorrowParameters)
				|| isNeededRequestCriteria(orderBy, receiverItemsBorrowParameters);
	}

	/**
	 * Dice si la query, con los criterios dados, necesitar un join con requests
	 */
	private boolean isNeededRequestCriteria(String orderBy, ItemsBorrowParameters itemsBorrowParameters) {
		// Must stay in step with the request. paths used in criterionsFromRequestParameters, or a
		// restriction would name an alias that was never created.
		return itemsBorrowParameters.getReturnDateLimitInit() != null
				|| itemsBorrowParameters.getReturnDateLimitEnd() != null
				|| !Strings.isEmpty(itemsBorrowParameters.getDepartment())
				|| !Strings.isEmpty(itemsBorrowParameters.getLogin())
				|| !Strings.isEmpty(itemsBorrowParameters.getName())
				|| itemsBorrowParameters.getRequestDateFrom() != null
				|| itemsBorrowParameters.getRequestDateTo() != null
				|| itemsBorrowParameters.getPriority() != null
				|| itemsBorrowParameters.getRequestType() != null
				|| itemsBorrowParameters.getSearchText() != null
				|| (orderBy != null && orderBy.contains("request."));
	}

	/**
	 * Dice si la query, con los criterios dados, necesitar un join con items
	 */
	private boolean isNeededBorrowItemCriteria(String orderBy,
	                                        ItemsBorrowParameters userItemsBorrowParameters,
	                                        ItemsBorrowParameters emisorItemsBorrowParameters,
	                                        ItemsBorrowParameters receiverItemsBorrowParameters) {
		// Same pattern as the request check, applied to the borrowedItem alias.
		return isNeededBorrowItemCriteria(orderBy, userItemsBorrowParameters)
				|| isNeededBorrowItemCriteria(orderBy, emisorItemsBorrowParameters)
				|| isNeededBorrowItemCriteria(orderBy, receiverItemsBorrowParameters);
	}

	/**
	 * Dice si la query, con los criterios dados, necesitar un join con items
	 */
	private boolean isNeededBorrowItemCriteria(String orderBy, ItemsBorrowParameters itemsBorrowParameters) {
		// Only the free-text search and an order path containing borrowedItem. touch the item. Any
		// new borrowedItem. filter has to be added here as well.
		return itemsBorrowParameters.getSearchText() != null
				|| (orderBy != null && orderBy.contains("borrowedItem."));
	}

	/**
	 * Each comma-separated entry becomes one ORDER BY term, kept in the written order. Example:
	 * returnDate,request.requestDate with isAscending false gives Order.desc for both. An entry
	 * lower(request.petitioner) is split into function lower and field request.petitioner and goes
	 * through OrderUsingAFunction.
	 */
	private void addOrderByCriteriaIfOrderCriteriaNotNull(String orderBy, boolean isAscending,
	                                                      DetachedCriteria criteria) {
		if (Strings.isEmpty(orderBy)) {
			return;
		}

		String[] orderByFields = orderBy.split(",");

		for (String orderByField : orderByFields) {
			if (containsAFunction(orderByField)) {
				Matcher matcher = EXPRESSION_PATTERN.matcher(orderByField);
				// matches() must succeed on this new matcher before group() can be read, even
				// though containsAFunction already matched the same text.
				if (matcher.matches()) {
					String function = matcher.group(1);
					String field = matcher.group(2);
					criteria.addOrder(new OrderUsingAFunction(function, field).getOrder());
				}
			} else if (isAscending) {
				criteria.addOrder(Order.asc(orderByField));
			} else {
				criteria.addOrder(Order.desc(orderByField));
			}
		}
	}

	/* Para detectar las funciones en el campo orderBy */
	private static final Pattern EXPRESSION_PATTERN = Pattern.compile("(.*)\\((.*)\\)");

	/**
	 * True only when the whole entry has the shape name(argument), as in upper(request.notes).
	 * Plain property paths fall through to Order.asc or Order.desc.
	 */
	private boolean containsAFunction(String orderByField) {
		Matcher matcher = EXPRESSION_PATTERN.matcher(orderByField);
		return matcher.matches();
	}

	@Override
	public ItemBorrow getLastBorrowFromItem(Integer idItem) {
		DetachedCriteria criteria = getBorrowsHistoryFromItemDetachedCriteria(idItem);

		// Sorted by borrowDate descending with count 1, so the single row is the most recent
		// borrow. An item with no borrows gives an empty list and therefore null.
		List<ItemBorrow> foundBorrows = findByCriteria(criteria, "borrowDate", false, -1, 1);

		return foundBorrows.size() == 0 ? null : foundBorrows.get(0);
	}

	@Override
	public Integer countBorrowsHistoryFromItem(Integer idItem) {
		DetachedCriteria criteria = getBorrowsHistoryFromItemDetachedCriteria(idItem);
		// Uses the same criteria as the history listing, so the count and the pages agree.
		return countByCriteria(criteria);
	}

	@Override
	public List<ItemBorrow> getBorrowsHistoryFromItem(Integer idItem, int first, int count) {
		DetachedCriteria criteria = getBorrowsHistoryFromItemDetachedCriteria(idItem);

		// Newest borrows come first.
		return findByCriteria(criteria, "borrowDate", false, first, count);
	}

	private DetachedCriteria getBorrowsHistoryFromItemDetachedCriteria(Integer idItem) {
		DetachedCriteria criteria = DetachedCriteria.forClass(ItemBorrow.class);
		// The alias has to exist for the borrowedItem.idItem restriction below to resolve.
		criteria.createCriteria("borrowedItem", "borrowedItem");
		criteria.add(
				Restrictions.eq("borrowedItem.idItem", idItem)
		);
		return criteria;
	}

	@Override
	public Integer countBorrowsFromRequest(Integer idBorrowsRequest) {
		DetachedCriteria criteria = getDetachedCriteriaBorrowsFromRequest(idBorrowsRequest);

		return countByCriteria(criteria);
	}

	@Override
	public List<ItemBorrow> getBorrowsFromRequest(Integer idBorrowsRequest, int first, int count) {
		DetachedCriteria criteria = getDetachedCriteriaBorrowsFromRequest(idBorrowsRequest);

		return findByCriteria(criteria, "borrowDate", false, first, count);
	}

	private DetachedCriteria getDetachedCriteriaBorrowsFromRequest(Integer idBorrowsRequest) {
		DetachedCriteria criteria = DetachedCriteria.forClass(ItemBorrow.class);
		// The request alias lets the restriction compare the joined request's id.
		criteria.createCriteria("request", "request");
		criteria.add(
				Restrictions.eq("request.id", idBorrowsRequest)
		);
		return criteria;
	}

	/* Clase para poder tratar con ordenaciones que usen funciones
       Por ejemplo,  lower(name)
     */
	private static class OrderUsingAFunction {

		/**
		 * Function name as written in orderBy, looked up at render time in the dialect's function
		 * registry.
		 */
		private String function;
		/**
		 * Property path handed to Order and turned into a column only when the SQL is rendered.
		 */
		private String field;

		public OrderUsingAFunction(String function, String field) {
			this.function = function;
			this.field = field;
		}

		/**
		 * Returns an Order on field whose SQL is replaced, so the column is wrapped in the named
		 * function before the dialect renders the ORDER BY element.
		 */
		public Order getOrder() {
			//para tratar con propertyName puede ser union.field
			return new Order(field, true) {
				@Override
				public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) {

					// The type and column are resolved here, at render time, against the criteria
					// this order is attached to.
					SessionFactoryImplementor factory = criteriaQuery.getFactory();
					Type type = getType(criteria, criteriaQuery);
					String alias = getAlias(criteria, criteriaQuery);

					List args = new LinkedList();
					args.add(alias);

					// findSQLFunction returns null for a name the dialect does not register, so an
					// unknown function in orderBy fails here with NullPointerException. Example:
					// lower applied to resolved column c renders as lower(c).
					String sqlValue = factory.getSqlFunctionRegistry()
							.findSQLFunction(function).render(type, args, factory);

					return getSqlOrderBy(factory, sqlValue);
				}

				private Type getType(Criteria criteria, CriteriaQuery criteriaQuery) {
					return criteriaQuery.getTypeUsingProjection(criteria, getPropertyName());
				}

				private String getAlias(Criteria criteria, CriteriaQuery criteriaQuery) {
					return criteriaQuery.getColumn(criteria, getPropertyName());
				}

				private String getSqlOrderBy(SessionFactoryImplementor factory,
				                             String sqlValue) {
					// The dialect appends the direction of this Order and the factory's default
					// null precedence. The null argument is the collation.
					return factory.getDialect().renderOrderByElement(sqlValue.toString(), null,
							super.isAscending() ? "asc" : "desc",
							factory.getSettings().getDefaultNullPrecedence());
				}

			};
		}

	}
}
