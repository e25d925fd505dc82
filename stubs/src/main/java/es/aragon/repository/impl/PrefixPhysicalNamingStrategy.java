// Stand-in for the host framework's Hibernate naming: table names carry the configured prefix.
package es.aragon.repository.impl;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.PhysicalNamingStrategyStandardImpl;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;

/** Puts the default table prefix before every mapped table name; no prefix leaves the names as mapped. */
public class PrefixPhysicalNamingStrategy extends PhysicalNamingStrategyStandardImpl {

    private static final long serialVersionUID = 1L;

    private String defaultTablePrefix;

    public String getDefaultTablePrefix() {
        return defaultTablePrefix;
    }

    public void setDefaultTablePrefix(String defaultTablePrefix) {
        this.defaultTablePrefix = defaultTablePrefix;
    }

    @Override
    public Identifier toPhysicalTableName(Identifier name, JdbcEnvironment context) {
        if (name == null || defaultTablePrefix == null || defaultTablePrefix.isEmpty()) {
            return name;
        }
        return Identifier.toIdentifier(defaultTablePrefix + name.getText(), name.isQuoted());
    }
}
