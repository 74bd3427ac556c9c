package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.helper.Toolbox;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;


/**
    WhereClause defines a where clause for use in constructing SQL statements.
Both where clause literals and parameterized entries are supported. An instance
of <code>WhereClause</code> can be constructed with or without an associated
instance of <code>DbQuery</code>. Constructing a <code>WhereClause</code> with
an associated instance of <code>DbQuery</code> takes column names from that
<code>DbQuery</code>.
 *
 */
public class WhereClause extends WhereClauseBuilder {
    /**
     * Logical operators are 100 to 103 and comparisons are 200 to 207. Validation checks only
     * these ranges, so a new constant must sit inside its range and gain a case in the matching
     * operator method.
     */
    private static final int LOGICAL_MIN         = 100;

    public static final int  AND                 = LOGICAL_MIN;

    public static final int  OR                  = LOGICAL_MIN + 1;

    public static final int  OPEN_GROUP          = LOGICAL_MIN + 2;

    public static final int  CLOSE_GROUP         = LOGICAL_MIN + 3;
    private static final int LOGICAL_MAX         = CLOSE_GROUP;

    private static final int COMPARE_MIN         = 200;

    public static final int  EQUALS              = COMPARE_MIN;

    public static final int  NOT_EQUALS          = COMPARE_MIN + 1;

    public static final int  LESS_THAN           = COMPARE_MIN + 2;

    public static final int  GREATER_THAN        = COMPARE_MIN + 3;

    public static final int  LESS_OR_EQUAL       = COMPARE_MIN + 4;

    public static final int  GREATER_OR_EQUAL    = COMPARE_MIN + 5;

    public static final int  LIKE                = COMPARE_MIN + 6;

    public static final int  LIKE_OR_EQUAL       = COMPARE_MIN + 7;
    private static final int COMPARE_MAX         = LIKE_OR_EQUAL;
    private StringBuffer     sql                 = null;
    private DbTable         schema;
    /**
     * Terms mirror what is appended to sql, but they are recorded only when Toolbox.isOS390() is
     * true. Elsewhere getPlaceholderSql returns "" and bindParameters binds nothing.
     */
    private Vector           terms;
    private Vector           rawTerms = new Vector();

    /**
        Default constructor.
    */
    public WhereClause() {
        sql = new StringBuffer(500);
        terms = new Vector();
    }

    /**
        Constructor using an associated instance of <code>DbQuery</code>.
     @param schema          <code>DbQuery</code> instance.
     @see DbQuery
    */
    public WhereClause(DbTable schema) {
        this.schema = schema;
        sql = new StringBuffer(500);
        terms = new Vector();
    }

    /**
        Clears the <code>WhereClause</code>.
     */
    public void clear() {
        // Empties both the text and the terms.
        sql.delete(0, sql.length());
        terms.removeAllElements();
        rawTerms.removeAllElements();
    }
    /**
        Add a literal comparison statement to this <code>WhereClause</code>
     starting with a comparison operator in the form <code>columnName operator
     value</code> where <code>value</code> is literal.
     @param column        The literal column name.
     @param operator        The comparison operator.
     @param value        The literal value.
    */
    public void addCondition(String column,         // Column name
                                int operator,         // Comparison operator
                                String value) {      // Value
        // Text is appended with no separator. Callers must put addLogical between conditions, or
        // names and values run together.
        appendComparison(column, operator, value);

        if (Toolbox.isOS390()) {
            // Conditions given by literal column name carry index -1, and bindParameters passes
            // that index to getColumnType.
            terms.addElement(new WhereTerm(this, column, operator, value, -1));
        }
    }

    /**
        Add a column name comparison statement to this <code>WhereClause</code>
     starting with a comparison operator in the form <code>columnName operator
     value</code> where <code>columnName</code> is from the associated
     instance of <code>DbQuery</code> and <code>value</code> is literal.
     @param column        The column ordinal in the associated instance of <code>DbQuery</code>.
     @param operator        The comparison operator.
     @param value        The literal value.
    */
    public void addColumnCondition(int column,
                                   int operator,
                                   String value) {
        String s = null;

        if (schema != null) {
            s = schema.getColumnName(column);

            appendComparison(s, operator, value);

            if (Toolbox.isOS390()) {
                terms.addElement(new WhereTerm(this, s, operator, value, column));
            }
        } else {
            // Without a schema, the name comes from Toolbox.getColumnName for the same ordinal.
            s = Toolbox.getColumnName(column);

            appendComparison(s, operator, value);

            if (Toolbox.isOS390()) {
                terms.addElement(new WhereTerm(this, s, operator, value, column));
            }
        }
    }

    private void appendComparison(String name,
                                    int operator,
                                    String value) {
        // Rejects out-of-range operators before anything is appended, so a failed call leaves the
        // text unchanged.
        if (!isComparison(operator)) {
            throw new RuntimeException(
                                        ORMStrUtil.formatMessage(
                                                                 ORMLib.getText("cyc_id_1_379"),
                                                                 ORMUtil.getLocale(),
                                                                 new Integer(operator)));
        }

        sql.append(name);
        sql.append(" ");
        sql.append(comparisonOperator(operator));
        sql.append(" ");
        // The value always goes inside single quotes after DbQuery.escape. The raw forms below
        // insert it unquoted.
        sql.append("'");
        sql.append(DbQuery.escape(value));
        sql.append("'");
    }

    /**
        Add a column name comparison statement to this <code>WhereClause</code>
     starting with a comparison operator in the form <code>columnName operator
     value</code> where <code>columnName</code> is from the associated
     instance of <code>DbQuery</code> and <code>value</code> is either
     column name or literal.
     @param column        The column ordinal in the associated instance of <code>DbQuery</code>.
     @param operator        The comparison operator.
     @param value        The column name or literal value.
     @see DbQuery
    */
    public void addRawColumnCondition(int column,
                                      int operator,
                                      String value) {
        String s = null;

        if (schema != null) {
            s = schema.getColumnName(column);
            appendRawComparison(s, operator, value);

            if (Toolbox.isOS390()) {
                // In the term list the raw right side is kept as given and is not bound.
                WhereTerm raw = new WhereTerm(this, s, operator, value, column);
                terms.addElement(raw);
                rawTerms.addElement(raw);
            }
        } else {
            s = Toolbox.getColumnName(column);
            appendRawComparison(s, operator, value);

            if (Toolbox.isOS390()) {
                WhereTerm raw = new WhereTerm(this, s, operator, value, column);
                terms.addElement(raw);
                rawTerms.addElement(raw);
            }
        }
    }

    /**
        Add a comparison statement to this <code>WhereClause</code>
     starting with a comparison operator in the form <code>columnName operator
     value</code> where <code>value</code> is inserted as given.
     @param column        The column name.
     @param operator        The comparison operator.
     @param value        The column name or literal value.
    */
    public void addRawCondition(String column,
                                  int operator,
                                  String value) {
        appendRawComparison(column, operator, value);

        if (Toolbox.isOS390()) {
            WhereTerm raw = new WhereTerm(this, column, operator, value, -1);
            terms.addElement(raw);
            rawTerms.addElement(raw);
        }
    }

    private void appendRawComparison(String name,
                                       int operator,
                                       String value) {
        if (!isComparison(operator)) {
            throw new RuntimeException(
                                        ORMStrUtil.formatMessage(
                                                                 ORMLib.getText("cyc_id_1_380"),
                                                                 ORMUtil.getLocale(),
                                                                 new Integer(operator)));
        }

        sql.append(name);
        sql.append(" ");
        sql.append(comparisonOperator(operator));
        sql.append(" ");
        // Inserted exactly as given, so the caller decides on quoting. This lets the right side be
        // another column name.
        sql.append(value);
    }

    /**
        Adds a logical statement to this <code>WhereClause</code>.
     @param i        The logical operator.
    */
    public void addLogical(int i) {
        if (!isLogical(i)) {
            throw new RuntimeException(
                                        ORMStrUtil.formatMessage(
                                                                 ORMLib.getText("cyc_id_1_381"),
                                                                 ORMUtil.getLocale(),
                                                                 new Integer(i)));
        }

        // Spaces on both sides keep the operator apart from its neighbours, so groups come out as
        // " ( " and " ) ".
        sql.append(" ");
        sql.append(logicalOperator(i));
        sql.append(" ");

        if (Toolbox.isOS390()) {
            terms.addElement(new WhereTerm(this, null, i, null, -1));
        }
    }

    /**
        Sets the SQL statement member of the <code>WhereClause</code> for this
     <code>WhereClause</code>.
     @param sql            The SQL statement which is a <code>String</code> representation
     of the SQL <strong>where</strong> clause.
    */
    public void setSql(String sql) {
        // Replaces the text and the recorded terms; the set text is kept as given and binds
        // nothing.
        this.sql = new StringBuffer(500);
        this.sql.append(sql);
        terms.removeAllElements();
        rawTerms.removeAllElements();
        if (Toolbox.isOS390()) {
            terms.addElement(sql);
        }
    }

    /**
        Gets the SQL statement attached to this <code>WhereClause</code>.
     @return The SQL statement.
    */
    public String getSql() {
        return sql.toString();
    }

    /**
        Gets the parameterized SQL string representation of this <code>WhereClause</code>.
     @return The parameter marker (<strong>?</strong>) delimeted string represting the SQL <strong>where</strong> clause.
    */
    public String getPlaceholderSql() {
        int i,
            max = terms.size();

        StringBuffer buf = new StringBuffer();
        WhereTerm term = null;

        for (i = 0; i < max; i++) {
            if (terms.elementAt(i) instanceof String) {
                buf.append(terms.elementAt(i));
                continue;
            }
            term = (WhereTerm)terms.elementAt(i);

            // Logical terms are the ones with a null column. Each comparison other than a raw one
            // gets a "?" in place of its value, in the order added.
            if (term.getColumn() == null) {
                buf.append(" ");
                buf.append(logicalOperator(term.getOperator()));
                buf.append(" ");
            } else {
                buf.append(term.getColumn());
                buf.append(" ");
                buf.append(comparisonOperator(term.getOperator()));
                buf.append(" ");
                if (rawTerms.contains(term)) {
                    buf.append(term.getValue());
                } else {
                    buf.append("?");
                }
            }
        }

        return buf.toString();
    }

    private boolean isLogical(int i) {
        return i >= LOGICAL_MIN && i <= LOGICAL_MAX;
    }

    private boolean isComparison(int i) {
        return i >= COMPARE_MIN && i <= COMPARE_MAX;
    }

    private String logicalOperator(int i) {
        switch (i) {
        case AND:
            return "AND";

        case OR:
            return "OR";

        case OPEN_GROUP:
            return "(";

        case CLOSE_GROUP:
            return ")";

        default:
            return "";
        }
    }

    private String comparisonOperator(int i) {
        switch (i) {
        case EQUALS:
            return "=";

        case NOT_EQUALS:
            return "<>";

        case LESS_THAN:
            return "<";

        case GREATER_THAN:
            return ">";

        case LESS_OR_EQUAL:
            return "<=";

        case GREATER_OR_EQUAL:
            return ">=";

        case LIKE:
            return "LIKE";

        case LIKE_OR_EQUAL:
            // Resolved each time text is built: LIKE on DB2 and = elsewhere. This asks
            // Toolbox.getDbConnection() on every call.
            if (Toolbox.getDbConnection().isDb2()) {
                return "LIKE";
            } else {
                return "=";
            }

        default:
            return "";
        }
    }

    /**
        Binds values from this <code>WhereClause</code> to the passed in <code>PreparedStatement</code>.
     @param insertStmt    The <code>PreparedStatement</code> to bind the values to.
     @param data        Data from which to bind.
    */
    public void bindParameters(PreparedStatement insertStmt,
        							DbTable data) throws SQLException {
        // JDBC parameter numbers start at 1 and count only non-raw comparison terms. The nth "?" from
        // getPlaceholderSql therefore gets the nth comparison's value; for example, terms cond,
        // AND, cond bind as 1 and 2.
        int i, max = terms.size(), j = 0, col = 0;
        WhereTerm term = null;

        for (i = 0; i < max; i++) {
            if (terms.elementAt(i) instanceof String) {
                continue;
            }
            term = (WhereTerm)terms.elementAt(i);

            if (term.getColumn() != null && !rawTerms.contains(term)) {
                // The type comes from the term's column ordinal in data; terms added by column
                // name pass -1.
                col = data.getColumnType(term.getIndex());
                ++j;
                DbQuery.setParameter(insertStmt, j, col, term.getValue());
            }
        }
    }

    /*
        The table reads this clause through the members of <code>WhereClauseBuilder</code>.
    */
    public boolean isEmpty() {
        return sql.length() == 0;
    }

    public String toSql(DbTable table) {
        return getSql();
    }

    public String toSqlWithoutValues() {
        return getPlaceholderSql();
    }
}
