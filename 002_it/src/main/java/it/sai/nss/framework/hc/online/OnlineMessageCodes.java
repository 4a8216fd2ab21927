package it.sai.nss.framework.hc.online;

/**
 * Shared constants: short RC_ return codes and "SJ" string message codes.
 */
public interface OnlineMessageCodes {

	short RC_OK = 0;             //  Nessuna condizione anomala e' stata incontrata
	short RC_WARNING = 1;        //  Si sono verificati dei WARNING
	short RC_ERROR = 2;          //  Si sono verificati degli ERRORI
	short RC_SERVICE_ERROR = 3;  //  Errore di comunicazione con il CICS
	short RC_ROLLBACK = 4;       //  E' stato effettuato un ROLLBACK
	short RC_BATCH_OK = 5;       //  Esecuzione del job batch eseguita correttamente
	short RC_BATCH_KO = 6;       //  Esecuzione del job batch non eseguita correttamente
    short RC_BATCH_RESTART = 7;  //  Esecuzione del job batch eseguita correttamente ma è richiesto il restart (ECS ok,  ECS ko)

	/**
	 * 8 means no stored session was found; 9 means the user is logged in but lacks permission.
	 */
	short RC_NOT_AUTHENTICATED = 8; // you are not logged in (stored service/id not found)
	short RC_NOT_AUTHORIZED = 9;    // you are logged in, but unuathorized

	// flusso interrotto: messaggio tipo di notifica "Il servizio è momentaneamente 
	// indisponibile selezionare un'altra funzione o riprovare più tardi."
	short RC_FLOW_STOP_BY_SEMAPHORE = 10; 
	short RC_FLOW_STOP_MANUALLY = 11; 

	// messaggi di errore implicito	
	String MC_GENERIC_ERR = "SJ000"; // data una descrizione/messaggio da riga di comando scaturita da un throwable 
		
	/**
	 * Message codes are grouped by hundreds: SJ3xx commarea, SJ4xx transaction, SJ5xx
	 * configuration-dependent connections, SJ6xx system, SJ7xx authorization.
	 */
	String MC_COMMAREA_BUILD_ERR = "SJ300";
	String MC_COMMAREA_PARSE_ERR = "SJ301";
	String MC_COMMAREA_LIMIT_ERR = "SJ302";

	String MC_TRANSACTION_FAILED = "SJ400";		
	String MC_UNKNOWN_PROGRAM = "SJ401";		
	String MC_CONNECTION_FAILED = "SJ001";
	
	// messaggi di errore dipendenti implicitamente da dati di configurazione	
	String EJB_CONNECTION_ERROR_CODE = "SJ500";
	String XPS_CONNECTION_ERROR = "SJ501";
	
	//messaggi relativi al sistema
	String MC_INITIALIZATION_ERROR = "SJ600";
	
	// messaggi relativi all'autenticazione e autorizzazione funzionale
	String AUTH_ERROR_CODE = "SJ700";
}
