package it.reply.soa.mt.dispatcher.test.ws;

import it.reply.soa.mt.foundation.ws.WsConstants;
import it.reply.soa.mt.foundation.wslm.constants.HeaderFields;
import it.reply.soa.mt.util.ObjectSerializer;
import it.reply.soa.servicebeans.WSServiceBean;

import java.io.Serializable;

/**
 * Bean for a call to the web service WsTest (operation reverse) through its JAX-RPC client
 * classes, generated from src/main/wsdl/WsTest.wsdl. One String parameter and a String output,
 * each carried as serialized bytes.
 */
public class InOutWsTest extends WSServiceBean implements Serializable
{
	public InOutWsTest()
	{
		super("WsTest", WsTestServiceLocator.class.getName(), WsTest_PortType.class.getName(), "reverse",
				"http://127.0.0.1:8080/axis/services/WsTest", "WslmHeader", "urn:wslm", "WsTest");
		getWSService().setParametersClasses(new String[] {"java.lang.String"});
		getWSService().setParameters(new byte[1][]);
		getWSService().setOutputClass("java.lang.String");
		// the name under which WSLM knows the service (wslm.addheader.servicelist)
		getService().setHeaderAttribute(HeaderFields.sNomeServizio, WsConstants.SERVICE_PREFIX + "reverse");
	}

	public void setText(String text)
	{
		getWSService().getParameters()[0] = ObjectSerializer.fromObjectToBytes(text);
	}

	public String getOutputValue()
	{
		return (String) ObjectSerializer.fromBytesToObject(getWSService().getOutput());
	}
}
