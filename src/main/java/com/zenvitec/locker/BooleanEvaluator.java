/*
 * Evaluates boolean expressions made of literals, the operators "-" (not), "&" (and) and "|" (or),
 * and parentheses, using the Javaluator parser. Operator precedence makes "-" bind tightest and
 * "|" loosest, so "a|b&-c" parses as a|(b&(-c)). Every value passed between steps is the string
 * "true" or "false": the subclass's toBoolean turns literals into booleans, which are turned back
 * into strings, and each operator result is converted the same way. When an evaluation context is
 * given, it must be a List of strings, and each operator result is appended to it in evaluation
 * order.
 */
package com.zenvitec.locker;

import com.fathzer.soft.javaluator.AbstractEvaluator;
import com.fathzer.soft.javaluator.BracketPair;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Parameters;

import java.util.Iterator;
import java.util.List;

abstract class BooleanEvaluator extends AbstractEvaluator{
    /**
     * Precedence 3 beats "&" at 2 and "|" at 1, and right associativity lets "--a" parse as -(-a).
     */
    static final Operator notOperator = new Operator("-", 1, Operator.Associativity.RIGHT, 3);
    static final Operator andOperator = new Operator("&", 2, Operator.Associativity.LEFT, 2);
    static final Operator orOperator = new Operator("|", 2, Operator.Associativity.LEFT, 1);

    private final static Parameters parameters;

    static {
        parameters = new Parameters();
        parameters.add(andOperator);
        parameters.add(orOperator);
        parameters.add(notOperator);
        parameters.addExpressionBracket(BracketPair.PARENTHESES);
    }

    public BooleanEvaluator() {
        super(parameters);
    }

    @Override
    protected String toValue(String literal, Object evaluationContext) {
        return toStringValue(literal, evaluationContext);
    }

    protected String toStringValue(String literal, Object evaluationContext) {
        Boolean value = toBoolean(literal);
        return value.toString();
    }

    /**
     * Operands reach evaluateOperator as strings, so this receives both raw literals and the
     * "true"/"false" strings this class produces; implementations must map those two strings to
     * their booleans.
     */
    abstract protected Boolean toBoolean(String literal);

    @Override
    protected String evaluate(Operator operator, Iterator operands, Object evaluationContext) {
        return evaluateOperator(operator, operands, evaluationContext);
    }

    protected String evaluateOperator(Operator operator, Iterator<String> operands, Object evaluationContext) {
        Boolean result;
        // The parser has already evaluated both operands, but when the first one decides the
        // result, the second is neither taken from the iterator nor passed to toBoolean.
        if (operator == orOperator) {
            boolean val1 = toBoolean(operands.next());
            if (val1) {
                result = true;
            } else {
                boolean val2 = toBoolean(operands.next());
                result = val1 || val2;
            }
        } else if (operator == andOperator) {
            boolean val1 = toBoolean(operands.next());
            if (!val1) {
                result = false;
            } else {
                boolean val2 = toBoolean(operands.next());
                result = val1 && val2;
            }
        } else if (operator == notOperator) {
            boolean val1 = toBoolean(operands.next());
            result = !val1;
        } else {
            throw new IllegalArgumentException();
        }

        // add result to context
        String strResult = result.toString();
        if (evaluationContext != null) {
            @SuppressWarnings("unchecked")
            List<String> variables = (List<String>) evaluationContext;
            variables.add(strResult);
        }

        return strResult;
    }

    /**
     * Returns false both when the expression is false and when evaluation throws, for example on
     * unbalanced parentheses, or when toBoolean returns null and value.toString() fails, so a
     * malformed expression reads as false.
     */
    public boolean evaluateBoolean(String expression) {
        try {
            String v = (String) super.evaluate(expression);
            return Boolean.valueOf(v);
        } catch (Exception e) {
            return false;
        }
    }
}
