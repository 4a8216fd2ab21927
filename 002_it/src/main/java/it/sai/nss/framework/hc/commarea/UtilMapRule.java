/*
 * Describes one fixed-width field for UtilMapper: the property name used to form get/set accessor
 * names and the field width. For list fields it also holds the width of the element count, the
 * element class name and the rules for each element's own fields. An empty nested class name marks
 * a simple field.
 */
package it.sai.nss.framework.hc.commarea;

public class UtilMapRule  {

	private String				fieldName 			= new String();
	private int 				fieldLength 		= 0;		
	private int 				fieldCounterLen 	= 4;		
	private String				fieldNestedClassName= new String();	
	private UtilMapRule []		fieldNestedRules	= new UtilMapRule [1];

	public UtilMapRule() {
		super();
	}
	
	
	/**
	 * For example, new UtilMapRule("outlen", 5) gives name "Outlen", width 5 and count width 5; a
	 * width of 0 or less keeps the default count width of 4.
	 */
	public UtilMapRule(String fieldName, int length) {
		super();
		setFieldName(checkFieldName(fieldName));
		setFieldLength(length);
		setFieldCounterLen(length);
	}
	
	/**
	 * Upper-cases only the first character so that "get" plus the name matches the accessor; an
	 * empty name throws.
	 */
	private String checkFieldName(String name){
		StringBuffer b = new StringBuffer();
		b.append(Character.toUpperCase(name.charAt(0)));
		b.append(name.substring(1,name.length()));
		return b.toString(); 
	}

	
	public final int getFieldCounterLen() {
		return fieldCounterLen;
	}
	
	public final int getFieldLength() {
		return fieldLength;
	}
	
	public final String getFieldName() {
		return fieldName;
	}

	public final String getNestedClassName() {
		return fieldNestedClassName;
	}
	
	public final UtilMapRule [] getNestedRules() {
		return fieldNestedRules;
	}
	
	public final UtilMapRule getNestedRules(int index) {
		return getNestedRules()[index];
	}
	public final void setFieldCounterLen(int len) {
		if( len > 0 ){
			fieldCounterLen = len;	
		}
	}
	
	public final void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}
	
	public final void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	
	public final void setNestedClassName(Object obj) {
		fieldNestedClassName = obj.getClass().getName();
	}
	
	public final void setNestedClassName(String nestedClassName) {
		fieldNestedClassName = nestedClassName;
	}
	
	public final void setNestedRules(UtilMapRule [] nestedRules) {
		fieldNestedRules = nestedRules;
	}

	public final void setNestedRules(int index, UtilMapRule nestedRule)  {
		fieldNestedRules [index] = nestedRule;
	}
}
