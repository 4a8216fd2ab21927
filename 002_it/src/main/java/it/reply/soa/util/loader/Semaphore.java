/*
 * Mutable holder for an id, a class name and optional additional parameters, with getters, setters
 * and a toString that prints all three in parentheses. The no-argument and two-argument
 * constructors leave the unset fields null, and toString then prints them as "null".
 */
package it.reply.soa.util.loader;

public class Semaphore {

	private String id;
	private String classname;
	private String additionalParameters;
	
	public Semaphore (){	
		
	}
	
	public Semaphore (String id, String classname){
		this.id = id;
		this.classname = classname;
	}
	
	public Semaphore (String id, String classname, String additionalParameters){
		this.id = id;
		this.classname = classname;
		this.additionalParameters = additionalParameters;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getAdditionalParameters() {
		return additionalParameters;
	}

	public void setAdditionalParameters(String additionalParameters) {
		this.additionalParameters = additionalParameters;
	}
	
	@Override
	public String toString(){
		return "(id, classname, additionalParameters)="
        +"("+id
        +", "+classname
        +", "+additionalParameters
        +")";
	}	
	
}
