/*
 * Fixed-width header layout of 350 characters made of ten fields, from environment to filler.
 * createRules lists the fields in order and stringSize sums the same widths. getOutlenOffset and
 * getHeaderLenOutlen point the inherited length parsing at the 5-character outlen field, which
 * starts at offset 64. The constructor that takes a CobolService copies the service's header
 * values into the inherited fields.
 */
package it.sai.nss.framework.hc.commarea;

import it.sai.nss.framework.hc.online.CobolService;
import it.sai.nss.framework.service.common.Log;

/**
 * Classe per la gestione di tutti gli elementi dell'header di una commarea.
 * Questa classe deve essere sempre il primo componente della commarea.
 */
public class CommareaHeaderFiatBank extends CommareaHeader {

	/**
	 * Not set by either constructor and not passed on by fillHeader.
	 */
	private String commRoll = "";
	
	private static final Log log = Log.get(CommareaHeaderFiatBank.class);

	// lunghezze tabella
	
	protected int HEADER_NUM_RULES = 10;

	protected int HEADER_LEN_ENVIRONMENT = 8;

	protected int HEADER_LEN_SRV = 8;

	protected int HEADER_LEN_USER = 8;

	protected int HEADER_LEN_SESSIONID = 23;

	protected int HEADER_LEN_TIMESTAMP = 14;

	protected int HEADER_LEN_LOGFLAG = 1;

	protected int HEADER_LEN_RETURNCODE = 1;
	
	protected int HEADER_LEN_COMMROLL = 1;
	
	protected int HEADER_LEN_OUTLEN = 5;
	
	protected int HEADER_LEN_FILLER = 281;

	/**
	 * Instance initializers run in textual order, so this must stay below the widths it sums:
	 * 8+8+8+23+14+1+1+1 = 64. It is computed once at construction.
	 */
	private int OUTLEN_OFFSET = HEADER_LEN_ENVIRONMENT + HEADER_LEN_SRV
			+ HEADER_LEN_USER + HEADER_LEN_SESSIONID + HEADER_LEN_TIMESTAMP
			+ HEADER_LEN_LOGFLAG + HEADER_LEN_RETURNCODE + HEADER_LEN_COMMROLL;
	
	
	/**
	 * Costruttore.
	 */
	public CommareaHeaderFiatBank() {
	}
	
	/**
	 * Costruttore.
	 */
	public CommareaHeaderFiatBank(CobolService service) {
		setEnvironment(service.getEnvironment());
		setSrv(service.getServiceName());
		setUser(service.getUser());
		setSessionId(service.getSessionId());
		setTimeStamp(service.getTimeStamp());
		setLogFlag(service.getLogFlag());
		// The return code is kept in its string form.
		setReturnCode(String.valueOf(service.getReturnCode()));
		setOutlen(service.getOutlen());
		// business and canale are kept on the object, but this layout has no rule for them, so
		// they take no width.
		setBusiness(service.getBusiness());
		setCanale(service.getCanale());
		setFiller(service.getFiller());
	}

	/* (non-Javadoc)
	 * @see it.sai.nss.framework.hc.commarea.CommareaHeader#createRules()
	 */
	public UtilMapRule[] createRules() {
		int index = 0;
		// The array size must equal the number of rules added below, ten. Adding a field without
		// raising HEADER_NUM_RULES throws ArrayIndexOutOfBoundsException.
		UtilMapRule[] headerRules = new UtilMapRule[HEADER_NUM_RULES];
		headerRules[index++] = new UtilMapRule("environment", HEADER_LEN_ENVIRONMENT);
		headerRules[index++] = new UtilMapRule("srv", HEADER_LEN_SRV);
		headerRules[index++] = new UtilMapRule("user", HEADER_LEN_USER);
		headerRules[index++] = new UtilMapRule("sessionId",	HEADER_LEN_SESSIONID);
		headerRules[index++] = new UtilMapRule("timeStamp",	HEADER_LEN_TIMESTAMP);
		headerRules[index++] = new UtilMapRule("logFlag", HEADER_LEN_LOGFLAG);
		headerRules[index++] = new UtilMapRule("returnCode", HEADER_LEN_RETURNCODE);
		headerRules[index++] = new UtilMapRule("commRoll", HEADER_LEN_COMMROLL);
		headerRules[index++] = new UtilMapRule("outlen", HEADER_LEN_OUTLEN);
		headerRules[index++] = new UtilMapRule("filler", HEADER_LEN_FILLER);
		return headerRules;
	}

	/* (non-Javadoc)
	 * @see it.sai.nss.framework.hc.commarea.CommareaHeader#stringSize()
	 */
	public int stringSize() {
		// 8+8+8+23+14+1+1+1+5+281 = 350, which must match the widths in createRules.
		return HEADER_LEN_ENVIRONMENT + HEADER_LEN_SRV
				+ HEADER_LEN_USER + HEADER_LEN_SESSIONID	+ HEADER_LEN_TIMESTAMP
				+ HEADER_LEN_LOGFLAG + HEADER_LEN_RETURNCODE + HEADER_LEN_COMMROLL + 
				HEADER_LEN_OUTLEN + HEADER_LEN_FILLER;
	}

	/**
	 * Ritorna il campo commRoll.
	 * @return the commRoll
	 */
	public String getCommRoll() {
		return commRoll;
	}
	
	/**
	 * Setta il campo commRoll.
	 * 
	 * @param string
	 *            the commRoll to set
	 */
	public void setCommRoll(String string) {
		commRoll = string;
	}

	/* (non-Javadoc)
	 * @see it.sai.nss.framework.hc.commarea.CommareaHeader#getOutlenOffset()
	 */
	protected int getOutlenOffset() {
		// With offset 64 and width 5, the inherited parser reads characters 64 to 68, e.g. "00120"
		// gives a data area of 120.
		return OUTLEN_OFFSET;
	}
	
	protected int getHeaderLenOutlen() {
		return HEADER_LEN_OUTLEN;
	}

	/* (non-Javadoc)
	 * @see it.sai.nss.framework.hc.commarea.CommareaHeader#fillHeader(CobolService)
	 */
	public void fillHeader(CobolService service) {
		// Delegates unchanged, so commRoll is not copied into the service.
		super.fillHeader(service);
	}
	
}
