package app.docmodel;

import java.io.Serializable;

import app.xml.XmlEscaper;

/**
 * This helper class represents a Search condition.  It is made up of:
 * 1) the id of the property definition to search
 * 2) an operator, which is used to compare the property and the value
 * 3) a search text (the value), which is used to find matches in the property
 * 4) the property fetch mode
 * 5) a search rule (may, must or must not)
 *
 */
public class SearchCondition implements Serializable {

    public String propDefId;
    public SearchOperator operator;
    public String text;
    public PropertyFetchMode propType;
    public SearchRule rule;

    /**
     * The operator prints its numeric code, so IsExactlyOrEquals gives SrchOper="3". propType and
     * rule print their enum names, such as "Must".
     */
    @Override
    public String toString() {
        //Format is "<SrchCond PropDefId="1" SrchOper="3" SrchTxt="{text*}" PropTyp="SingleProperty" SrchRule="Must"/>
        return String.format("<SrchCond PropDefId=\"%s\" SrchOper=\"%s\" SrchTxt=\"%s\" PropTyp=\"%s\" SrchRule=\"%s\"/>", propDefId, operator, XmlEscaper.escape(text), propType, rule);
    }
}
