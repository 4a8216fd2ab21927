/*
 * Maps the output side of the BSR002 Cobol service bean between the service's data and
 * OutputBSR002 objects. The constructor registers eight scalar text fields and one repeating group
 * of rows with the service's mapping, then sets the commarea length. After that, every accessor
 * reads or writes the service's data by those registered names. setOutputData and getOutputData
 * convert a whole OutputBSR002 to and from that data, wrapping each row in
 * Combo_BSR002_LK_ELEMENTO_MAN_O_Arch. The return code and error accessors expose the outcome the
 * service reports.
 */
package it.reply.soa.mt.dispatcher.test.bsr002;

import it.reply.soa.servicebeans.CobolServiceBean;
import it.sai.nss.framework.hc.commarea.CommareaErrorEntry;
import it.sai.nss.framework.hc.mapping.MappingCombo;
import it.sai.nss.framework.hc.mapping.MappingField;
import it.sai.nss.framework.hc.online.CobolServiceData;

import java.util.Vector;

public class ServiceOutput_BSR002_Arch extends CobolServiceBean
{

	public ServiceOutput_BSR002_Arch()
	{
		super("BSR002");
// Each field is registered under the exact name the getters and setters below use as a lookup key,
// so renaming one here means renaming it in both of its accessors too; the scalar widths declared
// are 30, 30, 30, 24, 2, 5, 2 and 1, adding up to 124.
getCobolService().addMappingItem(new MappingField("LK_DLR_DESCRIZIONE_O", "X", 30, 0));
getCobolService().addMappingItem(new MappingField("LK_DLR_INDIRIZZO_1_O", "X", 30, 0));
getCobolService().addMappingItem(new MappingField("LK_DLR_INDIRIZZO_2_O", "X", 30, 0));
getCobolService().addMappingItem(new MappingField("LK_DLR_LOCALITA_O", "X", 24, 0));
getCobolService().addMappingItem(new MappingField("LK_DLR_PROVINCIA_O", "X", 2, 0));
getCobolService().addMappingItem(new MappingField("LK_DLR_CAP_O", "X", 5, 0));
getCobolService().addMappingItem(new MappingField("LK_STATO_DEALER_O", "X", 2, 0));
getCobolService().addMappingItem(new MappingField("LK_COLLABORATIVO_SAVA_O", "X", 1, 0));
// The 770 given here is also returned by maxRowsOfBSR002_LK_ELEMENTO_MAN_O, which
// addComboBSR002_LK_ELEMENTO_MAN_O uses as its limit, so both values have to change together; each
// row holds three text fields of widths 2, 30 and 8, 40 in all.
MappingCombo bsr002_lk_elemento_man_o = new MappingCombo("BSR002_LK_ELEMENTO_MAN_O", 770);
bsr002_lk_elemento_man_o.addField(new MappingField("LK_MANDATO_O", "X", 2, 0));
bsr002_lk_elemento_man_o.addField(new MappingField("LK_DESCRIZIONE_O", "X", 30, 0));
bsr002_lk_elemento_man_o.addField(new MappingField("LK_SINCOM_O", "X", 8, 0));
getCobolService().addMappingItem(bsr002_lk_elemento_man_o);
getCobolService().setServiceCommareaLength(32879);

 	}
    

	/**
	 * Accepts a row only while the combo holds fewer than maxRowsOfBSR002_LK_ELEMENTO_MAN_O()
	 * rows: with 769 stored rows it hands the row's data to setComboRow, and with 770 it throws
	 * IllegalArgumentException without touching the combo.
	 */
	public void addComboBSR002_LK_ELEMENTO_MAN_O(Combo_BSR002_LK_ELEMENTO_MAN_O_Arch row)
		throws IllegalArgumentException
	{
		if (this.getCobolService().getData().getComboSize("BSR002_LK_ELEMENTO_MAN_O") < maxRowsOfBSR002_LK_ELEMENTO_MAN_O()) {	
			this.getCobolService().getData().setComboRow("BSR002_LK_ELEMENTO_MAN_O",row.getData());
		} else
			throw new IllegalArgumentException("Superato il numero massimo di occorrenze del combo");
	}

	/**
	 * The return code and error codes come from getService(), while the commarea error entries in
	 * getErrorEntries come through getCobolService().
	 */
	public short returnCode()
	{
		return this.getService().getReturnCode();
	}

	public Vector getErrorCodes()
	{
		return this.getService().getErrorCodes();
	}
	
	public CommareaErrorEntry[] getErrorEntries()
	{
		return this.getCobolService().getCommareaErrors().getEntries();
	}    

	public String getLK_DLR_DESCRIZIONE_O()
	{
return (String)this.getCobolService().getData().getField("LK_DLR_DESCRIZIONE_O");
	}
	public String getLK_DLR_INDIRIZZO_1_O()
	{
return (String)this.getCobolService().getData().getField("LK_DLR_INDIRIZZO_1_O");
	}
	public String getLK_DLR_INDIRIZZO_2_O()
	{
return (String)this.getCobolService().getData().getField("LK_DLR_INDIRIZZO_2_O");
	}
	public String getLK_DLR_LOCALITA_O()
	{
return (String)this.getCobolService().getData().getField("LK_DLR_LOCALITA_O");
	}
	public String getLK_DLR_PROVINCIA_O()
	{
return (String)this.getCobolService().getData().getField("LK_DLR_PROVINCIA_O");
	}
	public String getLK_DLR_CAP_O()
	{
return (String)this.getCobolService().getData().getField("LK_DLR_CAP_O");
	}
	public String getLK_STATO_DEALER_O()
	{
return (String)this.getCobolService().getData().getField("LK_STATO_DEALER_O");
	}
	public String getLK_COLLABORATIVO_SAVA_O()
	{
return (String)this.getCobolService().getData().getField("LK_COLLABORATIVO_SAVA_O");
	}
	/**
	 * Builds a new wrapper around the row data stored at the given zero-based index on every call;
	 * index must be below numberOfBSR002_LK_ELEMENTO_MAN_O().
	 */
	public Combo_BSR002_LK_ELEMENTO_MAN_O_Arch getComboBSR002_LK_ELEMENTO_MAN_O (int index)
	{
		Combo_BSR002_LK_ELEMENTO_MAN_O_Arch combo = new Combo_BSR002_LK_ELEMENTO_MAN_O_Arch();
		combo.setData((CobolServiceData)this.getCobolService().getData().getCombo("BSR002_LK_ELEMENTO_MAN_O").elementAt(index));
		return combo;
	}

	/**
	 * Sizes the array from the current row count, then fills it in index order through the
	 * single-row getter, so an empty combo gives a zero-length array rather than null.
	 */
	public Combo_BSR002_LK_ELEMENTO_MAN_O_Arch[] getComboBSR002_LK_ELEMENTO_MAN_O()
	{
		Combo_BSR002_LK_ELEMENTO_MAN_O_Arch[] list = new Combo_BSR002_LK_ELEMENTO_MAN_O_Arch[this.numberOfBSR002_LK_ELEMENTO_MAN_O()];
		for (int i = 0; i < this.numberOfBSR002_LK_ELEMENTO_MAN_O(); i++)
			list[i] = this.getComboBSR002_LK_ELEMENTO_MAN_O(i);
		return list;
	}

	public int maxRowsOfBSR002_LK_ELEMENTO_MAN_O()
	{
	    return 770;
	}
    
	/**
	 * A null array throws before anything changes; otherwise each element's data goes into a new
	 * Vector in array order and that Vector is passed to setCombo, so every element must be
	 * non-null because getData() is called on each, and an empty array yields an empty Vector.
	 */
	public void setComboBSR002_LK_ELEMENTO_MAN_O(Combo_BSR002_LK_ELEMENTO_MAN_O_Arch[] array)
	throws IllegalArgumentException
	{
	    if (array == null)
	    	throw  new IllegalArgumentException("Array di combo è null");
		Vector vectorOfCombo = new Vector();
		for (int i = 0; i < array.length; i++)
			vectorOfCombo.addElement(array[i].getData());
		this.getCobolService().getData().setCombo("BSR002_LK_ELEMENTO_MAN_O",vectorOfCombo);
	}
	public void setLK_DLR_DESCRIZIONE_O(String value)
	{
		this.getCobolService().getData().setField("LK_DLR_DESCRIZIONE_O", value);
	}
	public void setLK_DLR_INDIRIZZO_1_O(String value)
	{
		this.getCobolService().getData().setField("LK_DLR_INDIRIZZO_1_O", value);
	}
	public void setLK_DLR_INDIRIZZO_2_O(String value)
	{
		this.getCobolService().getData().setField("LK_DLR_INDIRIZZO_2_O", value);
	}
	public void setLK_DLR_LOCALITA_O(String value)
	{
		this.getCobolService().getData().setField("LK_DLR_LOCALITA_O", value);
	}
	public void setLK_DLR_PROVINCIA_O(String value)
	{
		this.getCobolService().getData().setField("LK_DLR_PROVINCIA_O", value);
	}
	public void setLK_DLR_CAP_O(String value)
	{
		this.getCobolService().getData().setField("LK_DLR_CAP_O", value);
	}
	public void setLK_STATO_DEALER_O(String value)
	{
		this.getCobolService().getData().setField("LK_STATO_DEALER_O", value);
	}
	public void setLK_COLLABORATIVO_SAVA_O(String value)
	{
		this.getCobolService().getData().setField("LK_COLLABORATIVO_SAVA_O", value);
	}
	/**
	 * Reads the row count from the service data on each call, so it reflects rows added through
	 * either addComboBSR002_LK_ELEMENTO_MAN_O or setComboBSR002_LK_ELEMENTO_MAN_O.
	 */
	public int numberOfBSR002_LK_ELEMENTO_MAN_O()
	{
		return this.getCobolService().getData().getComboSize("BSR002_LK_ELEMENTO_MAN_O");	
	}

	/**
	 * Only the exact, case-sensitive name BSR002_LK_ELEMENTO_MAN_O counts as a combo; a null name
	 * throws NullPointerException from equals.
	 */
	public boolean isCombo(String name) {
		if (name.equals("BSR002_LK_ELEMENTO_MAN_O"))
			return true;
		return false;
	}
    
	/**
	 * Copies each scalar field, then rebuilds every row and replaces the existing combo with them
	 * (with none when the output has no row array).
	 */
	public void setOutputData(OutputBSR002 output)
	{
		this.setLK_DLR_DESCRIZIONE_O(output.getLK_DLR_DESCRIZIONE_O());
		this.setLK_DLR_INDIRIZZO_1_O(output.getLK_DLR_INDIRIZZO_1_O());
		this.setLK_DLR_INDIRIZZO_2_O(output.getLK_DLR_INDIRIZZO_2_O());
		this.setLK_DLR_LOCALITA_O(output.getLK_DLR_LOCALITA_O());
		this.setLK_DLR_PROVINCIA_O(output.getLK_DLR_PROVINCIA_O());
		this.setLK_DLR_CAP_O(output.getLK_DLR_CAP_O());
		this.setLK_STATO_DEALER_O(output.getLK_STATO_DEALER_O());
		this.setLK_COLLABORATIVO_SAVA_O(output.getLK_COLLABORATIVO_SAVA_O());
		// A row array never set counts as no rows.
		ComboBSR002_LK_ELEMENTO_MAN_O[] rows = output.getCombo_BSR002_LK_ELEMENTO_MAN_O() != null
				? output.getCombo_BSR002_LK_ELEMENTO_MAN_O() : new ComboBSR002_LK_ELEMENTO_MAN_O[0];
		Combo_BSR002_LK_ELEMENTO_MAN_O_Arch[] arrayBSR002_LK_ELEMENTO_MAN_O = new Combo_BSR002_LK_ELEMENTO_MAN_O_Arch[rows.length];
		for (int i = 0; i < rows.length; i++){
			arrayBSR002_LK_ELEMENTO_MAN_O[i] = new Combo_BSR002_LK_ELEMENTO_MAN_O_Arch();
			arrayBSR002_LK_ELEMENTO_MAN_O[i].setBasicData(rows[i]);
		}
		this.setComboBSR002_LK_ELEMENTO_MAN_O(arrayBSR002_LK_ELEMENTO_MAN_O);
	}
	
	/**
	 * Mirror of setOutputData: copies the eight scalar fields into a new OutputBSR002 and converts
	 * each stored row back through getBasicData(), so an empty combo yields a zero-length row
	 * array rather than null.
	 */
	public OutputBSR002 getOutputData()
	{
		OutputBSR002 output = new OutputBSR002();
		output.setLK_DLR_DESCRIZIONE_O(this.getLK_DLR_DESCRIZIONE_O());
		output.setLK_DLR_INDIRIZZO_1_O(this.getLK_DLR_INDIRIZZO_1_O());
		output.setLK_DLR_INDIRIZZO_2_O(this.getLK_DLR_INDIRIZZO_2_O());
		output.setLK_DLR_LOCALITA_O(this.getLK_DLR_LOCALITA_O());
		output.setLK_DLR_PROVINCIA_O(this.getLK_DLR_PROVINCIA_O());
		output.setLK_DLR_CAP_O(this.getLK_DLR_CAP_O());
		output.setLK_STATO_DEALER_O(this.getLK_STATO_DEALER_O());
		output.setLK_COLLABORATIVO_SAVA_O(this.getLK_COLLABORATIVO_SAVA_O());
		ComboBSR002_LK_ELEMENTO_MAN_O[] arrayBSR002_LK_ELEMENTO_MAN_O = new ComboBSR002_LK_ELEMENTO_MAN_O[this.numberOfBSR002_LK_ELEMENTO_MAN_O()];
		for (int i = 0; i < this.numberOfBSR002_LK_ELEMENTO_MAN_O(); i++){
		arrayBSR002_LK_ELEMENTO_MAN_O[i] = this.getComboBSR002_LK_ELEMENTO_MAN_O(i).getBasicData();
		}
		output.setCombo_BSR002_LK_ELEMENTO_MAN_O(arrayBSR002_LK_ELEMENTO_MAN_O);
		return output;
	}

	/**
	 * Fixed descriptive metadata for the bean; getServiceName returns the same name that the
	 * constructor passes to the superclass.
	 */
	@Override
	public String getCreationDate()
	{
		return "31/01/2006";
	}

	@Override
	public String getCreationTime()
	{
		return "13:00:00";
	}

	@Override
	public String getDescription()
	{
		return "Elenco mandati";
	}

	@Override
	public String getMajorVersion()
	{
		return "00";
	}

	@Override
	public String getMinorVersion()
	{
		return "00";
	}

	@Override
	public String getServiceName()
	{
		return "BSR002";
	}
}
