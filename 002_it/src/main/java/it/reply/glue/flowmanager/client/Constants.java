package it.reply.glue.flowmanager.client;

public class Constants {
	public final static String ID = "id";
	/**
	 * Flow uses these as header attribute keys on its JavaService.
	 */
	public final static String SUBMIT_COUNTER = "submitCounter";
	public final static String FLOW_FATHER_ID = "flowFatherId";
	/**
	 * The key string is "rusubFlag", exactly as written. Stored data depends on this value, not on
	 * the constant name.
	 */
	public final static String RESUB_FLAG = "rusubFlag";
	public final static String FF_POLICY_FLAG = "forwardPolicyFlag";
	public final static String TRANSACTION_ID = "transactionId";
	public final static String USER_ID = "userId";
	public final static int FM_MAX_ERROR_LENGTH = 1000;
	public final static String FLOW_MANAGER_APP_ID = "GFMR";
	public final static String ERROR_PATH = "errorPath";
}
