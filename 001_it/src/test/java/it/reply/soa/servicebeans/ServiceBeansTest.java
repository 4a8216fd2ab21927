/*
 * Checks, without the server, that service beans copy data between their DTOs and the service
 * object. Each test fills an input DTO, builds the bean from it or sets it, and reads it back. It
 * then sets outputs and header fields and reads them through the output DTO. The COBOL test also
 * fills a repeating combo up to its row limit, and the web service test reads back each value of
 * the call description.
 */
package it.reply.soa.servicebeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import it.reply.soa.mt.dispatcher.test.bsr002.ComboBSR002_LK_ELEMENTO_MAN_O;
import it.reply.soa.mt.dispatcher.test.bsr002.Combo_BSR002_LK_ELEMENTO_MAN_O_Arch;
import it.reply.soa.mt.dispatcher.test.bsr002.InputBSR002;
import it.reply.soa.mt.dispatcher.test.bsr002.OutputBSR002;
import it.reply.soa.mt.dispatcher.test.bsr002.ServiceInput_BSR002_Arch;
import it.reply.soa.mt.dispatcher.test.bsr002.ServiceOutput_BSR002_Arch;
import it.reply.soa.mt.dispatcher.test.java.InOutsrvTestService01;
import it.reply.soa.mt.dispatcher.test.java.InputsrvTestService01;
import it.reply.soa.mt.dispatcher.test.java.OutputsrvTestService01;
import it.reply.soa.mt.service.WSService;
import it.reply.soa.servicebeans.skeleton.servicebean.InOutSRV1;
import it.reply.soa.servicebeans.skeleton.servicedto.InputSRV1;
import it.reply.soa.servicebeans.skeleton.servicedto.OutputSRV1;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class ServiceBeansTest {

    @Test
    public void javaServiceBeanCarriesInputAndOutput() {
        InputsrvTestService01 in = new InputsrvTestService01();
        in.setInput(new String[] {"a", "b"});
        in.setSessionId("S1");
        in.setUser("mario");
        in.setEnvironment("sv01");
        // The bean takes its input and header from the DTO; the environment ends up on the bean's
        // service object.
        InOutsrvTestService01 bean = new InOutsrvTestService01(in);
        InputsrvTestService01 back = bean.getInputData();
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(back.getInput()));
        assertEquals("mario", back.getUser());
        assertEquals("sv01", bean.getService().getEnvironment());

        bean.setOutputValue(new String[][] {{"x"}});
        bean.getService().setError("E1", "uno");
        bean.getService().setReturnCode((short) 2);
        // getOutputData gathers the result, the return code, the first error code and description
        // set by setError, and the session id from the input.
        OutputsrvTestService01 out = bean.getOutputData();
        assertEquals("x", out.getResult()[0][0]);
        assertEquals(2, out.getReturnCode());
        assertEquals("E1", out.getErrorCodes()[0]);
        assertEquals("uno", out.getErrorDescriptions()[0]);
        assertEquals("S1", out.getSessionId());
    }

    @Test
    public void cobolServiceBeansCarryDataAndCombos() {
        InputBSR002 in = new InputBSR002();
        in.setLK_DEALER_I(80.0);
        in.setLK_MANDATO_I("AB");
        in.setBusiness("CO");
        in.setCanale("  ");
        ServiceInput_BSR002_Arch input = new ServiceInput_BSR002_Arch();
        input.setInputData(in);
        InputBSR002 back = input.getInputData();
        assertEquals(80.0, back.getLK_DEALER_I(), 0);
        assertEquals("AB", back.getLK_MANDATO_I());
        assertEquals("CO", back.getBusiness());

        OutputBSR002 out = new OutputBSR002();
        out.setLK_DLR_CAP_O("10100");
        ComboBSR002_LK_ELEMENTO_MAN_O row = new ComboBSR002_LK_ELEMENTO_MAN_O();
        row.setLK_MANDATO_O("M1");
        row.setLK_DESCRIZIONE_O("Primo");
        // The same row object fills both slots.
        out.setCombo_BSR002_LK_ELEMENTO_MAN_O(new ComboBSR002_LK_ELEMENTO_MAN_O[] {row, row});
        ServiceOutput_BSR002_Arch output = new ServiceOutput_BSR002_Arch();
        output.setOutputData(out);
        OutputBSR002 read = output.getOutputData();
        assertEquals("10100", read.getLK_DLR_CAP_O());
        assertEquals(2, read.getCombo_BSR002_LK_ELEMENTO_MAN_O().length);
        assertEquals("Primo", read.getCombo_BSR002_LK_ELEMENTO_MAN_O()[1].getLK_DESCRIZIONE_O());
        ServiceOutput_BSR002_Arch none = new ServiceOutput_BSR002_Arch();
        none.setOutputData(new OutputBSR002());
        // An output with no combo rows reads back as an empty array, not null.
        assertEquals(0, none.getOutputData().getCombo_BSR002_LK_ELEMENTO_MAN_O().length);

        // rows are taken up to the combo's maximum
        Combo_BSR002_LK_ELEMENTO_MAN_O_Arch arch = new Combo_BSR002_LK_ELEMENTO_MAN_O_Arch();
        arch.setBasicData(row);
        // The loop starts at 2 because two rows are already there, so it adds max - 2 rows and the
        // count reaches the maximum, which the test expects to be 770.
        for (int i = 2; i < output.maxRowsOfBSR002_LK_ELEMENTO_MAN_O(); i++)
            output.addComboBSR002_LK_ELEMENTO_MAN_O(arch);
        assertEquals(770, output.numberOfBSR002_LK_ELEMENTO_MAN_O());
        try {
            // One row past the maximum throws IllegalArgumentException and leaves the count
            // unchanged.
            output.addComboBSR002_LK_ELEMENTO_MAN_O(arch);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals(770, output.numberOfBSR002_LK_ELEMENTO_MAN_O());
        }
    }

    @Test
    public void skeletonServiceBeanCarriesInputAndOutput() {
        InputSRV1 in = new InputSRV1();
        in.setPar1in("primo");
        in.setPar2in(22);
        in.setUser("mario");
        InOutSRV1 bean = new InOutSRV1(in);
        // The constructor makes the DTO's fields readable through getInputData.
        assertEquals("primo", bean.getInputData().getPar1in());
        assertEquals(22, bean.getInputData().getPar2in());
        OutputSRV1 out = new OutputSRV1();
        out.setPar1out(new Date(0));
        out.setPar2out("due");
        // The new output DTO has no user set, so after this call the bean's user reads '<nouser>'
        // instead of 'mario'.
        bean.setOutputData(out);
        // The output's fields are readable both through the bean's own getters and through
        // getOutputData.
        assertEquals(new Date(0), bean.getPar1Out());
        assertEquals("due", bean.getOutputData().getPar2out());
        // the output's header replaces the bean's
        assertEquals("<nouser>", bean.getUser());
    }

    @Test
    public void wsServiceBeanKeepsTheCallDescription() {
        // The trailing {} creates an anonymous subclass. The eight arguments come back from the
        // WSService getters in the same order: name, locator, interface, method, endpoint, header
        // class, header namespace, port.
        WSServiceBean bean = new WSServiceBean("WS1", "a.Locator", "a.Port", "metodo", "http://127.0.0.1/ws", "Header", "urn:h", "Porta") {};
        WSService ws = bean.getWSService();
        assertEquals("WS1", ws.getServiceName());
        assertEquals("a.Locator", ws.getServiceLocator());
        assertEquals("a.Port", ws.getServiceInterface());
        assertEquals("metodo", ws.getServiceMethod());
        assertEquals("http://127.0.0.1/ws", ws.getEndPoint());
        assertEquals("Header", ws.getHeaderClassName());
        assertEquals("urn:h", ws.getHeaderNamespace());
        assertEquals("Porta", ws.getPortName());
        // A bean built with a null argument reports '<noservice>' as its service code.
        assertEquals("<noservice>", new GenericServiceBean(null).getServiceCode());
    }
}
