/*
 * Fixed-width header layout of 350 characters made of eleven fields, from environment through
 * outlen, business and canale to filler. createRules lists them in order and stringSize sums the
 * same widths. getOutlenOffset and getHeaderLenOutlen point the inherited length parsing at the
 * 5-character outlen field, which starts at offset 63. The constructor that takes a CobolService
 * copies the service's header values into the inherited fields.
 */
package it.sai.nss.framework.hc.commarea;

import it.sai.nss.framework.hc.online.CobolService;
import it.sai.nss.framework.service.common.Log;

/**
 * Classe per la gestione di tutti gli elementi dell'header di una commarea.
 * Questa classe deve essere sempre il primo componente della commarea.
 */
public class CommareaHeaderSava extends CommareaHeader {

	/**
	 * Log.
	 */
	private static final Log log = Log.get(CommareaHeaderSava.class);

	// lunghezze tabella
	private static final int HEADER_NUM_RULES = 11;

	private static final int HEADER_LEN_ENVIRONMENT = 4;

	private static final int HEADER_LEN_SRV = 10;

	private static final int HEADER_LEN_USER = 10;

	private static final int HEADER_LEN_SESSIONID = 23;

	private static final int HEADER_LEN_TIMESTAMP = 14;

	private static final int HEADER_LEN_LOGFLAG = 1;

	private static final int HEADER_LEN_RETURNCODE = 1;

	private static final int HEADER_LEN_OUTLEN = 5;

	private static final int HEADER_LEN_BUSINESS = 2;

	private static final int HEADER_LEN_CANALE = 2;

	private static final int HEADER_LEN_FILLER = 278;

	/**
	 * Sum of the widths before outlen: 4+10+10+23+14+1+1 = 63. business, canale and filler come
	 * after outlen, so they are not counted.
	 */
	private static final int OUTLEN_OFFSET = HEADER_LEN_ENVIRONMENT
			+ HEADER_LEN_SRV + HEADER_LEN_USER + HEADER_LEN_SESSIONID
			+ HEADER_LEN_TIMESTAMP + HEADER_LEN_LOGFLAG + HEADER_LEN_RETURNCODE;

	/**
	 * Costruttore.
	 */
	public CommareaHeaderSava() {
	}

	/**
	 * Costruttore.
	 */
	public CommareaHeaderSava(CobolService service) {
		setEnvironment(service.getEnvironment());
		setSrv(service.getServiceName());
		setUser(service.getUser());
		setSessionId(service.getSessionId());
		setTimeStamp(service.getTimeStamp());
		setLogFlag(service.getLogFlag());
		// The return code is kept in its string form.
		setReturnCode(String.valueOf(service.getReturnCode()));
		setOutlen(service.getOutlen());
		setBusiness(service.getBusiness());
		setCanale(service.getCanale());
		setFiller(service.getFiller());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.sai.nss.framework.hc.commarea.CommareaHeader#createRules()
	 */
	public UtilMapRule[] createRules() {
		int index = 0;
		// The array size must equal the number of rules added below, eleven. Adding a field
		// without raising HEADER_NUM_RULES throws ArrayIndexOutOfBoundsException.
		UtilMapRule[] headerRules = new UtilMapRule[HEADER_NUM_RULES];
		headerRules[index++] = new UtilMapRule("environment",
				HEADER_LEN_ENVIRONMENT);
		headerRules[index++] = new UtilMapRule("srv", HEADER_LEN_SRV);
		headerRules[index++] = new UtilMapRule("user", HEADER_LEN_USER);
		headerRules[index++] = new UtilMapRule("sessionId",
				HEADER_LEN_SESSIONID);
		headerRules[index++] = new UtilMapRule("timeStamp",
				HEADER_LEN_TIMESTAMP);
		headerRules[index++] = new UtilMapRule("logFlag", HEADER_LEN_LOGFLAG);
		headerRules[index++] = new UtilMapRule("returnCode",
				HEADER_LEN_RETURNCODE);
		headerRules[index++] = new UtilMapRule("outlen", HEADER_LEN_OUTLEN);
		headerRules[index++] = new UtilMapRule("business", HEADER_LEN_BUSINESS);
		headerRules[index++] = new UtilMapRule("canale", HEADER_LEN_CANALE);
		headerRules[index++] = new UtilMapRule("filler", HEADER_LEN_FILLER);
		return headerRules;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.sai.nss.framework.hc.commarea.CommareaHeader#stringSize()
	 */
	public int stringSize() {
		// 4+10+10+23+14+1+1+5+2+2+278 = 350, which must match the widths in createRules.
		return HEADER_LEN_ENVIRONMENT + HEADER_LEN_SRV + HEADER_LEN_USER
				+ HEADER_LEN_SESSIONID + HEADER_LEN_TIMESTAMP
				+ HEADER_LEN_LOGFLAG + HEADER_LEN_RETURNCODE
				+ HEADER_LEN_OUTLEN + HEADER_LEN_BUSINESS + HEADER_LEN_CANALE
				+ HEADER_LEN_FILLER;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.sai.nss.framework.hc.commarea.CommareaHeader#getOutlenOffset()
	 */
	@Override
	protected int getOutlenOffset() {
		// The inherited parser reads characters 63 to 67. For example, outlen "00120" with the
		// factory's 1602-character error table gives 350 + 1602 + 120 = 2072 as the full commarea
		// length.
		return OUTLEN_OFFSET;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.sai.nss.framework.hc.commarea.CommareaHeader#getHeaderLenOutlen()
	 */
	@Override
	protected int getHeaderLenOutlen() {
		// Five characters hold a data length of at most 99999.
		return HEADER_LEN_OUTLEN;
	}

}
