/*
 * Turns an object into a fixed-width string, and fills an object from such a string, by walking an
 * ordered list of UtilMapRule and calling the object's getX/setX methods by reflection. Simple
 * fields occupy exactly their rule width. List fields are written as a zero-filled count followed
 * by each element's fields, recursively; the error variants instead write no count at the top
 * level and read a fixed number of entries. Parsing advances the globalOffset cursor, which
 * recursive calls share and buildObject/buildErrorObject reset to 0, so one mapper must not parse
 * two messages at once. Rules are loaded with setRules before each build.
 */
package it.sai.nss.framework.hc.commarea;

import it.sai.nss.framework.hc.core.CoreException;
import it.sai.nss.framework.service.common.Log;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Vector;

public class UtilMapper  {


	private static final Log log = Log.get(UtilMapper.class);

	/**
	 * Rule order is field order in the message; only the constructors taking a pad create this
	 * list, so after the no-argument one setRules(Vector) must supply it.
	 */
	private Vector inRules;
	private String padding = " ";
	private static final String NUM_PAD = "0";
	/**
	 * Read position in the message being parsed; each parsed field or count advances it by its
	 * width.
	 */
	private int globalOffset;
	/**
	 * When true, a missing getter or setter is skipped instead of failing: writing emits padding,
	 * while reading still consumes the field's width.
	 */
	private boolean ignoreMethodException = false;
	
	public UtilMapper() {
		super();
	}
	
	
	public UtilMapper(String pad) {
		super();
		inRules 	= new Vector();
		padding 	= pad;
	}


	public UtilMapper(String pad, boolean ignoreMethodException) {
		this(pad);
		this.ignoreMethodException = ignoreMethodException;
	}

	
	
	
	
	
	
	/**
	 * The count uses a DecimalFormat pattern of counterLen zeros, so 3 elements with counterLen 4
	 * give "0003"; a count with more digits than counterLen is written in full. A null array
	 * counts as zero elements, so only the count is written. Nested list fields recurse with their
	 * own counter width.
	 */
	private void addComplexFieldToMessage(Object [] combos, UtilMapRule [] innerRules, StringBuffer output, int counterLen) throws Exception{
		UtilMapRule 	rule;
		Object 			obj;
		int 			numOfElements = (combos!=null)?combos.length:0;
		DecimalFormat 	decimalFormat;
		String			fmt="";
		
		// scrivo numero elementi combo
		for(int c = 0;c < counterLen; c++){ 
			fmt += NUM_PAD;
		}
		
		decimalFormat = new DecimalFormat(fmt);
		output.append(decimalFormat.format(numOfElements));
		
		for(int i=0; i<numOfElements; i++)	{
			obj = combos[i];
			for(int j=0; j<innerRules.length; j++) {
				rule = innerRules[j];
				if (rule.getNestedClassName().equals("") ) {
					addSimpleFieldToMessage(obj, rule, output);
				} else {
					log.debug("Campo complesso [", rule.getFieldName(), "]");
					Object [] v = getArrayValue(obj, rule);
					addComplexFieldToMessage(v, rule.getNestedRules(), output, rule.getFieldCounterLen());
				}
			}
		}			
	}

	
	/**
	 * Unlike the counted form, this writes no count prefix for the entries; the reader always reads
	 * back getMaxErrorEntries() entries. Lists inside an entry keep their count.
	 */
	private void addComplexErrorFieldToMessage(Object [] combos, UtilMapRule [] innerRules, StringBuffer output, int counterLen) throws Exception{
		UtilMapRule 	rule;
		Object 			obj;
		// A null array writes nothing here.
		int 			numOfElements = (combos!=null)?combos.length:0;
		
		for(int i=0; i<numOfElements; i++)	{
			obj = combos[i];
			for(int j=0; j<innerRules.length; j++) {
				rule = innerRules[j];
				if (rule.getNestedClassName().equals("") ) {
					addSimpleFieldToMessage(obj, rule, output);
				} else {
					log.debug("Campo complesso [", rule.getFieldName(), "]");
					Object [] v = getArrayValue(obj, rule);
					// A list inside an entry is counted, as addComplexErrorFieldToObject reads it.
					addComplexFieldToMessage(v, rule.getNestedRules(), output, rule.getFieldCounterLen());
				}
			}
		}			
	}

	
	

	/**
	 * Reads counterLen characters at the cursor as the element count, then builds that many
	 * instances of the nested class through its no-argument constructor and fills each one in rule
	 * order, recursing for inner lists. Returns null for a count of 0; a blank or non-numeric
	 * count fails parseInt and, like any failure here, is rethrown as a generic Exception.
	 */
	private Object [] addComplexFieldToObject(String message, UtilMapRule rule, int counterLen) throws Exception {
		Object[] 	combos = null; 
		
		try { 				
			//leggo numero elementi combo
			int numOfCombos = Integer.parseInt( message.substring(globalOffset , globalOffset + counterLen).trim() );
			log.debug("Numero elementi del combo " + numOfCombos);
			globalOffset += counterLen;
		    
			if (numOfCombos == 0) {
				return null;
			}
			
			UtilMapRule [] 		innerRules 	= rule.getNestedRules();
			Class 				innerClass	= Class.forName(rule.getNestedClassName());
		    combos = new Object [numOfCombos];
		    for(int i=0; i<numOfCombos; i++) {
		        combos[i] = innerClass.newInstance();
				for(int j=0; j<innerRules.length; j++) {
					if ( innerRules[j].getNestedClassName().equals("") ) {
						addSimpleFieldToObject(message, innerRules[j], combos[i]);
					} else {
						Object [] v = addComplexFieldToObject(message,innerRules[j], innerRules[j].getFieldCounterLen());
						// With zero elements the property is left unset, as at the top level.
						if (v != null) {
							setArrayValue(combos[i], innerRules[j], v);
						}
					}
				}				
	
			}						
		} catch (Exception e){
			log.error(e);
			throw new Exception("Errore creazione oggetto combo");			
		}
		
		return combos;
		
	}

	
	private Object [] addComplexErrorFieldToObject(String message, UtilMapRule rule, int counterLen) throws Exception {
		Object[] 	combos = null; 
		
		try { 				
		    
			// No count is read: the cursor stays where it is and exactly this many entries are
			// parsed, whatever the message holds.
			int numOfCombos = CommareaHeaderFactory.getMaxErrorEntries();
			log.debug("Numero elementi del combo " + numOfCombos);

			UtilMapRule [] 		innerRules 	= rule.getNestedRules();
			Class 				innerClass	= Class.forName(rule.getNestedClassName());
		    combos = new Object [numOfCombos];
		    for(int i=0; i<numOfCombos; i++) {
		        combos[i] = innerClass.newInstance();
				for(int j=0; j<innerRules.length; j++) {
					if ( innerRules[j].getNestedClassName().equals("") ) {
						addSimpleFieldToObject(message, innerRules[j], combos[i]);
					} else {
						Object [] v = addComplexFieldToObject(message,innerRules[j], innerRules[j].getFieldCounterLen());
						// With zero elements the property is left unset, as at the top level.
						if (v != null) {
							setArrayValue(combos[i], innerRules[j], v);
						}
					}
				}				
	
			}						
		} catch (Exception e){
			log.error(e);
			throw new Exception("Errore creazione oggetto combo");			
		}
		
		return combos;
		
	}

	
	
	/**
	 * Vector.contains uses equals, which UtilMapRule does not override, so re-adding the same
	 * instance moves it to the end instead of duplicating it.
	 */
	public void addRule(UtilMapRule newRule) {
		if( inRules.contains(newRule)) {
			inRules.removeElement(newRule);		
		}
		inRules.addElement(newRule);
	}
	

	
	/**
	 * Formats the getter's value to exactly the rule width: text is cut to the width and
	 * right-filled with the padding string, and numbers are cut the same way but left-filled with
	 * "0". For example, width 5 gives "AB   " for "AB" and "00042" for 42. The width holds only
	 * when the padding is one character.
	 */
	private void addSimpleFieldToMessage(Object obj, UtilMapRule rule, StringBuffer output) throws Exception {
		Class  				curClass  		 	= obj.getClass();
		int 				len 			= rule.getFieldLength();
		String				fieldName		= rule.getFieldName();
		StringBuffer 		paddedValue		= new StringBuffer();
		
	
		try {
			String str = null;
			boolean numeric = false;		
			try { //servono i reflection
				Method method = curClass.getMethod("get"+fieldName, null);
				String mReturnType = method.getReturnType().getName();
				// For primitive getters, invoke returns the wrapper object, so the casts below
				// work for int, double, float and short alike.
				Object fieldValue = method.invoke(obj, null);
	
				if (mReturnType.equals("java.lang.String")){
					str = (String)fieldValue;
				}else if( mReturnType.equals("java.lang.Integer") ||  mReturnType.equals("int") ){
					str = ((Integer) fieldValue).toString();
					numeric = true;
				}else if( mReturnType.equals("java.lang.Double") ||   mReturnType.equals("double") ){
					str = ((Double) fieldValue).toString();	
					numeric = true;
				}else if( mReturnType.equals("java.lang.Float") ||  mReturnType.equals("float") ){
					str = ((Float) fieldValue).toString();	
					numeric = true;
				}else if( mReturnType.equals("java.lang.Short") || mReturnType.equals("short")){
					str = ((Short) fieldValue).toString();
					numeric = true;
				}else{
					log.error("Unsupported type: " + mReturnType);
					// Other types, such as long or boolean, are rejected; the outer catch rewraps
					// this error with the class and field name.
					throw new CoreException("Unsupported type: " + mReturnType); 
				}
			} catch (NoSuchMethodException e) {
				if (!ignoreMethodException){
					throw e;
				} else {
					// mappa a blank/zeroes
				}
			}
			
			if (str == null){
				str = "";
			}

			if( str.length() > len ){
				str = str.substring(0,len); 
			}

			log.debug("Field [", fieldName, "] value [", str ,"]");
			paddedValue.append(str);
			int num_pads = rule.getFieldLength() - str.length();
			for(int k=0; k<num_pads; k++) {
				if (numeric == true){
					paddedValue.insert(0, NUM_PAD);
				}else{
					paddedValue.append(getPadding());
				}
			}
			output.append(paddedValue);
							
		} catch (Exception e) {
			log.error(e);
			throw new Exception("Errore creazione stringa sul campo [" + curClass + "." + fieldName + "]");
		}
	}	
	
	
	/**
	 * Takes the rule width at the cursor, trims it and converts it according to the getter's
	 * return type, then calls the setter with that same parameter type. Numbers parse through the
	 * wrapper constructors, so leading zeros are accepted ("00042" gives 42) but an all-blank
	 * numeric field fails. For any other return type the setter receives null.
	 */
	private void addSimpleFieldToObject(String message,UtilMapRule rule, Object obj) throws Exception {
		int len = 0;
		
		if (message == null || obj == null) {
			throw new Exception("Oggetto non definito");		
		}
		
		Class 				curClass  		= obj.getClass();
		len			= rule.getFieldLength();
		String				fieldName		= rule.getFieldName();
				
		try {
			String fieldValue = message.substring(globalOffset, globalOffset + len).trim(); 
			try { //servono i reflection
				
				Class[] params = new Class[1];
				Object[] args  = new Object[1];				
				
				Method getMethod = curClass.getMethod("get"+fieldName, null);
				String mReturnType = getMethod.getReturnType().getName();
				params[0] = getMethod.getReturnType();
	
				if (mReturnType.equals("java.lang.String")){
					args[0] = fieldValue;
				}else if( mReturnType.equals("java.lang.Integer") || mReturnType.equals("int") ){
					args[0] = new Integer(fieldValue);
				}else if( mReturnType.equals("java.lang.Double") ||   mReturnType.equals("double") ){
					args[0] = new Double(fieldValue);
				}else if( mReturnType.equals("java.lang.Float") ||  mReturnType.equals("float") ){
					args[0] = new Float(fieldValue);
				}else if( mReturnType.equals("java.lang.Short") ||  mReturnType.equals("short") ){
					args[0] = new Short(fieldValue);
				}
				
				log.debug("Offset [" + globalOffset + "] field [", fieldName , "] value [", fieldValue, "]");
				Method setMethod = curClass.getMethod("set" + fieldName, params);  				
				setMethod.invoke(obj, args);
			} catch (NoSuchMethodException e) {
				if (!ignoreMethodException){
					throw e;
				} else {
					// e' prevista la mancanza di corrispezza
				}
			}		
			// Advances even when the accessors were missing and ignored, so later fields stay
			// aligned.
			globalOffset += len;			
		} catch (Exception e) {
			log.error(e);
			throw new Exception("Errore creazione oggetto sul campo [" + curClass + "." + fieldName + " ]");
		}
	}
	
	/**
	 * Writes every rule in order; a null object gives an empty string, not a padded block.
	 */
	public String buildMessage(Object obj) throws Exception{
		UtilMapRule rule;
		
		log.debug("Building Mapper Message...");
                if (obj==null) {
                	return "";
                }
                
                StringBuffer output = new StringBuffer();

		for(int i=0; i<inRules.size(); i++){
			rule = (UtilMapRule) inRules.elementAt(i);
			if( rule.getNestedClassName().equals("") ) {
				log.debug("Aggiunta campo semplice [", rule.getFieldName() , "]");					
				addSimpleFieldToMessage(obj, rule, output);
			} else {
				Object [] v = getArrayValue(obj, rule);
				log.debug("Aggiunta campo complesso [", rule.getFieldName() , "]");										
				addComplexFieldToMessage(v, rule.getNestedRules(), output, rule.getFieldCounterLen());
			}
		}
		return output.toString();
	}
	
	
	/**
	 * Works like buildMessage except that top-level list fields go through
	 * addComplexErrorFieldToMessage, so their entries carry no count and must number
	 * getMaxErrorEntries to be read back in step.
	 */
	public String buildErrorMessage(Object obj) throws Exception{
		UtilMapRule rule;
		
		log.debug("Building Error Mapper Message...");
                if (obj==null) {
                	return "";
                }
                
                StringBuffer output = new StringBuffer();

		for(int i=0; i<inRules.size(); i++){
			rule = (UtilMapRule) inRules.elementAt(i);
			if( rule.getNestedClassName().equals("") ) {
				log.debug("Aggiunta campo semplice [", rule.getFieldName() , "]");					
				addSimpleFieldToMessage(obj, rule, output);
			} else {
				Object [] v = getArrayValue(obj, rule);
				log.debug("Aggiunta campo complesso [", rule.getFieldName() , "]");										
				addComplexErrorFieldToMessage(v, rule.getNestedRules(), output, rule.getFieldCounterLen());
			}
		}
		return output.toString();
	}

	
	
	/**
	 * Resets the cursor to 0 so rules are matched from the start of the message; a list with zero
	 * elements leaves its property untouched.
	 */
	public void buildObject(String message,Object obj) throws Exception	{
	
		UtilMapRule rule;
		
		log.debug("Building Mapper Object...");

		if ((message == null) || (obj == null)) { 
			throw new Exception("Oggetto non definito");		
		} 

		globalOffset=0;
		for(int i=0; i<inRules.size(); i++)	{
			rule = (UtilMapRule) inRules.elementAt(i);
			if( rule.getNestedClassName().equals("") ) {
				addSimpleFieldToObject(message, rule, obj);
			} else {
				Object [] combos = addComplexFieldToObject(message, rule, rule.getFieldCounterLen());
				if (combos == null) {
					continue;
				}
				setArrayValue(obj, rule, combos);
			}
		}			
	}
	

	
	/**
	 * Mirrors buildObject, but top-level lists are read as a fixed number of entries without a
	 * count.
	 */
	public void buildErrorObject(String message,Object obj) throws Exception{
	
		UtilMapRule rule;
		
		log.debug("Building Mapper Object...");

		if ((message == null) || (obj == null)) { 
			throw new Exception("Oggetto non definito");		
		} 

		globalOffset=0;
		for(int i=0; i<inRules.size(); i++)	{
			rule = (UtilMapRule) inRules.elementAt(i);
			if( rule.getNestedClassName().equals("") ) {
				addSimpleFieldToObject(message, rule, obj);
			} else {
				Object [] combos = addComplexErrorFieldToObject(message, rule, rule.getFieldCounterLen());
				if (combos == null) {
					continue;
				}
				setArrayValue(obj, rule, combos);
			}
		}			
	}
	
	
	public void clearRules() {
		inRules.removeAllElements();
	}
	
	
	/**
	 * Expects getX to return an array of objects; any other return type fails the cast and is
	 * rethrown as an Exception. A missing getter, when ignored, yields null, which the writers
	 * treat as zero elements.
	 */
	private Object[] getArrayValue(Object obj, UtilMapRule rule) throws Exception {
		Class      	curClass  = obj.getClass();
		Object[]    fieldValue = null;
		String		fieldName = rule.getFieldName();
		
		try {
			try {
				Method method = curClass.getMethod("get"+fieldName, null);
				fieldValue = (Object[]) method.invoke(obj, null);
			} catch (NoSuchMethodException e) {
				if (! ignoreMethodException){
					throw e;
				} else {
					// mappa il campo come vuoto
				}
			}	
			return fieldValue;
		} catch(Throwable ex) {
			log.error(ex);
			throw new Exception("Errore creazione stringa sul campo [" + fieldName + " ]");
		}
   }
   

	
	public String getPadding() {
		return padding;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public Vector getRules() {
		return inRules;
	}
	

	/**
	 * Stores the list through setXSize, whose parameter type is taken from getXSize, then calls
	 * setXAt(index, element) for each element. setXAt is looked up with the exact runtime class of
	 * the first element, so its declared parameter must be that class and every element must fit
	 * it.
	 */
	private void setArrayValue(Object obj, UtilMapRule rule, Object [] values) throws Exception{
	
		Class      	curClass   = obj.getClass();
		String		fieldName  = rule.getFieldName();
		
		if( obj == null || values == null) { 
			throw new Exception("Oggetto non definito");		
		} 
		            		
		try {
			try { //servono i reflection
				Class[] 	params1 		= new Class[1];				
				Object[] 	args1  			= new Object[1];				
				Class[] 	params2 		= new Class[2];				
				Object[] 	args2  			= new Object[2];
				Method 		setMethod;
			    Method 		getMethod = curClass.getMethod("get"+fieldName+"Size", null);
				params1[0] =  getMethod.getReturnType();				  	
				args1[0]   = 	new Integer(values.length);
				setMethod = curClass.getMethod("set" + fieldName + "Size", params1);  
				setMethod.invoke(obj, args1);
				params2[0] = params1[0];					
				params2[1] = values[0].getClass();
 
				
				for(int i=0;i<values.length; i++) {  
					args2[0]   = new Integer(i);
					args2[1]   = values[i];
					setMethod = curClass.getMethod("set" + fieldName + "At", params2);  
					setMethod.invoke(obj, args2);
				}
			} catch (NoSuchMethodException e) {
				if (! ignoreMethodException){
					throw e;
				} else {
					// non fa niente
				}
			}
		} catch (Exception e1) {
			log.error(e1);
			throw new Exception("Errore creazione oggetto sul campo [" + curClass + "." + fieldName + " ]");
                }  		
    }  

	
	public void setPadding(String newValue) {
		padding = newValue;
	}

	/**
	 * Replaces the current rules, keeping the array's order; the rule objects themselves are
	 * shared, not copied.
	 */
	public void setRules(UtilMapRule [] rules) {
		clearRules();
		
		for (int i = 0; i < rules.length; i++){
			addRule(rules[i]);				
		}
	}
	
	/**
	 * Stores the given Vector itself, so later changes made through either reference affect this
	 * mapper.
	 */
	public void setRules(Vector newValue) {
		inRules = newValue;
	}

}
