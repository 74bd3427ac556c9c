package com.elronor.cybervan.db;

/**
 * One term of a <code>WhereClause</code>: a comparison of a column with a value, or, with a null
 * column, a logical operator.
 */
class WhereTerm {
    private String column;
    private int operator;
    private String value;
    private int index;

    WhereTerm(WhereClause clause, String column, int operator, String value, int index) {
        this.column = column;
        this.operator = operator;
        this.value = value;
        this.index = index;
    }

    public String getColumn() {
        return column;
    }

    public int getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
