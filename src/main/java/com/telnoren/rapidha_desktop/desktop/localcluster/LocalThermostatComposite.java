/*
 * Shows a thermostat's local temperature, cooling and heating setpoints and system mode in
 * spinners and a combo, and turns user edits into attribute writes to the endpoint. Writes go out
 * through sendWriteAttribute, fresh values are requested with updateAttributes, and each read
 * response is applied to its widget on the UI thread while listenerOff keeps the spinner listeners
 * from writing those values straight back. Temperatures are exchanged as hundredths of a degree
 * Celsius, and the Fahrenheit checkbox only changes what the spinners display, with conversion on
 * the way in and out. Passthrough setpoint raise/lower commands shift setpoints relative to the
 * current spinner values and then trigger a re-read.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.zigbee.ZCLStatus;
import com.telnoren.serial.rha.zclmessages.RHAReceivedWriteAttribute;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.Int16;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * SWT Gui Class representing a Thermostat cluster.
 * It displays the current temperature and setpoints of the Thermostat and also allows 
 * a user to increment or decrement the temperature.
 * It also applies received Setpoint Raise/Lower Commands.
 *
 */
public class LocalThermostatComposite extends LocalClusterComposite {
    
    //ZCL Attribute IDs
    private static final AttributeID localTemperatureAttributeId = new AttributeID(0x0000);
    /**
     * These IDs are compared with equals against each read response record to choose the widget to
     * update, and are also listed in the read request built by updateAttributes.
     */
    private static final AttributeID coolSetpointAttributeId = new AttributeID(0x0011);
    private static final AttributeID heatSetpointAttributeId = new AttributeID(0x0012);
    private static final AttributeID systemModeAttributeId = new AttributeID(0x001C);
    
    /**
     * Defaults written by initValues, in hundredths of a degree Celsius: 2100 shows as 21.00 in a
     * spinner with two digits.
     */
    private static final int initialTemperature = 2100;
    private static final int initialHeatSetpoint = 2000;
    private static final int initialCoolSetpoint = 2400;
    /**
     * Sent as the mode value, which is also the combo index, so 0 corresponds to the "Off" item.
     */
    private static final byte initialMode = 0x00;
     
    /**
     * Compared against the passthrough command ID; any other command ID makes receiveZclPassthru
     * return without doing anything.
     */
    private static final short SETPOINT_RAISE_LOWER_CMD = 0x0000;
    
    /**
     * True only while receiveReadAttributeResponse is setting spinner selections, so the resulting
     * modify events do not send the values just read back as writes. It is read and written only
     * on the UI thread.
     */
    boolean listenerOff = false;
    
    /**
     * When checked, every spinner holds hundredths of a degree Fahrenheit, and each read, write
     * and raise/lower path checks it to decide whether to convert.
     */
    Button btnTempFahr;
    Label lblTemperature;
    Spinner spnTemperature;
    Label lblCoolingSetpoint;
    Spinner spnCoolingSetpoint;
    Spinner spnHeatingSetpoint;
    Label lblHeatingSetpoint;
    Label lblMode;
    Combo cmbMode;
    
    /**
     * Constructor used to build SWT componenets
     * @param parent - SWT parent (Composite, Window, etc..)
     */
    public LocalThermostatComposite(Composite parent) {
        super(parent);
        
        //Setup Form Layout
        FormLayout formLayout = new FormLayout();
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;
        composite.setLayout(formLayout);

        btnTempFahr = new Button(composite, SWT.CHECK);
        lblTemperature = new Label(composite, SWT.RIGHT);
        spnTemperature = new Spinner(composite, SWT.BORDER);
        lblCoolingSetpoint = new Label(composite, SWT.RIGHT);
        spnCoolingSetpoint = new Spinner(composite, SWT.BORDER);
        spnHeatingSetpoint = new Spinner(composite, SWT.BORDER);
        lblHeatingSetpoint = new Label(composite, SWT.RIGHT);
        lblMode = new Label(composite, SWT.NONE);
        cmbMode = new Combo(composite, SWT.READ_ONLY);

        btnTempFahr.setText("Fahrenheit (°F)");
        lblTemperature.setText("Temperature (°C):");
        lblCoolingSetpoint.setText("Cooling Setpoint (°C):");
        lblHeatingSetpoint.setText("Heating Setpoint (°C):");
        lblMode.setText("Mode:");
        
        // With two digits the spinner's integer value is in hundredths, so an increment of 100 is
        // one degree and the range -10000 to 30000 shows as -100.00 to 300.00. Per SWT Spinner
        // behaviour, values set outside this range are adjusted into it, which also applies to
        // converted Fahrenheit values.
        spnTemperature.setDigits(2);
        spnTemperature.setMinimum(-10000);
        spnTemperature.setMaximum(30000);
        spnTemperature.setIncrement(100);
        
        spnCoolingSetpoint.setDigits(2);
        spnCoolingSetpoint.setMinimum(-10000);
        spnCoolingSetpoint.setMaximum(30000);
        spnCoolingSetpoint.setIncrement(100);

        spnHeatingSetpoint.setDigits(2);
        spnHeatingSetpoint.setMinimum(-10000);
        spnHeatingSetpoint.setMaximum(30000);
        spnHeatingSetpoint.setIncrement(100);
        
        // Item order must match the mode values, because the selected index is sent as the mode
        // and a received mode value is used as the index to select.
        cmbMode.setItems(new String[] {"Off", "Auto" , "Reserved", "Cool", "Heat", "Emergency Heating", "Precooling", "Fan Only"});
        
        FormLayoutUtil.setAbsoluteTop(spnTemperature, 0);
        FormLayoutUtil.setAbsoluteLeft(spnTemperature, 150);

        FormLayoutUtil.attachBottom(spnCoolingSetpoint, spnTemperature, 0, FormLayoutUtil.LEFT);
        FormLayoutUtil.attachBottom(spnHeatingSetpoint, spnCoolingSetpoint, 0, FormLayoutUtil.LEFT);
        FormLayoutUtil.attachBottom(cmbMode, spnHeatingSetpoint, 0, FormLayoutUtil.LEFT);
        
        FormLayoutUtil.setWidth(spnTemperature, 40);
        FormLayoutUtil.setWidth(spnCoolingSetpoint, 40);
        FormLayoutUtil.setWidth(spnHeatingSetpoint, 40);
        FormLayoutUtil.setWidth(lblTemperature, 120);
        FormLayoutUtil.setWidth(lblCoolingSetpoint, 120);
        FormLayoutUtil.setWidth(lblHeatingSetpoint, 120);
        
        FormLayoutUtil.attachLeft(lblTemperature, spnTemperature, 5);
        FormLayoutUtil.attachLeft(lblCoolingSetpoint, spnCoolingSetpoint, 5);
        FormLayoutUtil.attachLeft(lblHeatingSetpoint, spnHeatingSetpoint, 5);
        FormLayoutUtil.attachLeft(lblMode, cmbMode, 5);
        
        FormLayoutUtil.setAbsoluteRight(btnTempFahr, 5);

        // Toggling units does not convert the spinner values in place; it requests a fresh read,
        // and the responses that arrive later are converted according to the new checkbox state.
        btnTempFahr.addSelectionListener(new SelectionAdapter(){
             public void widgetSelected(SelectionEvent e) {
                if (btnTempFahr.getSelection() == false) {
                    updateAttributes();
                    lblTemperature.setText("Temperature (°C):");
                    lblCoolingSetpoint.setText("Cooling Setpoint (°C):");
                    lblHeatingSetpoint.setText("Heating Setpoint (°C):");
                } else {
                    updateAttributes();
                    lblTemperature.setText("Temperature (°F):");
                    lblCoolingSetpoint.setText("Cooling Setpoint (°F):");
                    lblHeatingSetpoint.setText("Heating Setpoint (°F):");
                }
             }
        });
        //Listen for modifications to the spinner fields and send write commands with the new values
        spnTemperature.addModifyListener(new ModifyListener() {
            // Fires on every change to the spinner value, so each step sends one write. In
            // Fahrenheit, 7000 (70.00°F) is converted to 2111 before sending, so the endpoint
            // always receives Celsius hundredths.
            public void modifyText(ModifyEvent e) {
                if (listenerOff) {
                    return;
                }
                int temperature;
                if (btnTempFahr.getSelection() == true){
                    temperature = fahrenToCelcius(spnTemperature.getSelection());
                } else {
                    temperature = spnTemperature.getSelection();
                }
                sendWriteAttribute(localTemperatureAttributeId, new AnyType(new Int16(temperature)));
            }
        });

         // Same pattern as the temperature listener, writing the cooling setpoint attribute
         // instead.
         spnCoolingSetpoint.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (listenerOff) {
                    return;
                }
                int setpoint;
                if (btnTempFahr.getSelection() == true){
                    setpoint = fahrenToCelcius(spnCoolingSetpoint.getSelection());
                } else {
                    setpoint = spnCoolingSetpoint.getSelection();
                }
                sendWriteAttribute(coolSetpointAttributeId, new AnyType(new Int16(setpoint)));
            }
        });
        
        // Same pattern as the temperature listener, writing the heating setpoint attribute
        // instead.
        spnHeatingSetpoint.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (listenerOff) {
                    return;
                }
                int setpoint;
                if (btnTempFahr.getSelection() == true){
                    setpoint = fahrenToCelcius(spnHeatingSetpoint.getSelection());
                } else {
                    setpoint = spnHeatingSetpoint.getSelection();
                }
                sendWriteAttribute(heatSetpointAttributeId, new AnyType(new Int16(setpoint)));
            }
        });
        
        cmbMode.addSelectionListener(new SelectionAdapter(){
             public void widgetSelected(SelectionEvent e) {
                // The index is cast straight to a byte mode value; no write happens when the
                // selection is set programmatically by select, only on a user selection event.
                byte mode = (byte) cmbMode.getSelectionIndex();
                sendWriteAttribute(systemModeAttributeId, new AnyType(new Enum8(mode)));    
             }
        });
    }
  
    /**
     * Initializes default values to endpoint
     */
    @Override
    protected void initValues() {
        // Pushes the defaults to the endpoint, then requests all four attributes so the widgets
        // are filled from the endpoint's replies rather than set directly.
        sendWriteAttribute(localTemperatureAttributeId, new AnyType(new Int16(initialTemperature)));
        sendWriteAttribute(heatSetpointAttributeId, new AnyType(new Int16(initialHeatSetpoint)));
        sendWriteAttribute(coolSetpointAttributeId, new AnyType(new Int16(initialCoolSetpoint)));
        sendWriteAttribute(systemModeAttributeId, new AnyType(new Enum8(initialMode)));
        updateAttributes();
    }
 
    /**
     * Receive a write attribute and request the current attribute values.
     * @param rwa
     */
    @Override
    protected void receiveWriteAttribute(RHAReceivedWriteAttribute rwa) {        
        // Any received write triggers a re-read of all four attributes, whichever attribute it
        // changed.
        this.updateAttributes();
    }
    
    /**
     * Updates the matching GUI component with the value from a read attribute response.
     * @param rar - Read attribute response of the Local Thermostat
     */
    @Override
    protected void receiveReadAttributeResponse(final RHAZCLReadAttributeResponse rar) {
        
        // Only a successful status is applied; on any other status the widget keeps its current
        // value.
        if(rar.getAttributeResponseRecord().getZclstatus().getValue() != ZCLStatus.SUCCESS.getValue()) {
            //Error from reading attribute, don't update
            return;
        }

        System.out.println("Received Thermostat Attribute Updates");
        try { 
          // Widget calls must run on the UI thread, so the update is queued with asyncExec and
          // happens after this method returns. The finally block clears listenerOff even if a cast
          // below throws, so the edit listeners are not left disabled.
          Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                listenerOff = true;
                try {

                // One record is applied per response, and its attribute ID picks the widget; an ID
                // other than the four known ones changes nothing.
                if(rar.getAttributeResponseRecord().getAttributeId().equals(localTemperatureAttributeId)) {
                    // The cast expects an Int16 value for temperature attributes; any other type
                    // throws inside the runnable on the UI thread.
                    Int16 newTemperature = (Int16) rar.getAttributeResponseRecord().getAttribute().getValue();
                    int temp = newTemperature.getValue();
                    if (btnTempFahr.getSelection() == false){
                        spnTemperature.setSelection(temp);
                    } else {
                        // Example: 2100 is 21.00°C, which converts to 69.80°F and shows as 6980.
                        spnTemperature.setSelection(celciusToFahren(temp));
                    }

                } else if (rar.getAttributeResponseRecord().getAttributeId().equals(coolSetpointAttributeId)) {  
                    Int16 coolSetpoint = (Int16) rar.getAttributeResponseRecord().getAttribute().getValue();                  
                    int temp = coolSetpoint.getValue();
                    if (btnTempFahr.getSelection() == false){
                        spnCoolingSetpoint.setSelection(temp);
                    } else {
                        spnCoolingSetpoint.setSelection(celciusToFahren(temp));
                    }
                    
                    
                } else if (rar.getAttributeResponseRecord().getAttributeId().equals(heatSetpointAttributeId)) { 
                    Int16 heatSetpoint = (Int16) rar.getAttributeResponseRecord().getAttribute().getValue();          
                    int temp = heatSetpoint.getValue();
                    if (btnTempFahr.getSelection() == false){
                        spnHeatingSetpoint.setSelection(temp);
                    } else {
                        spnHeatingSetpoint.setSelection(celciusToFahren(temp));
                    }
                    
                } else if (rar.getAttributeResponseRecord().getAttributeId().equals(systemModeAttributeId)){
                    Enum8 mode = (Enum8) rar.getAttributeResponseRecord().getAttribute().getValue();
                    // The mode value is used directly as the combo index, so a value of 2 shows
                    // "Reserved".
                    cmbMode.select(mode.getValue());
                }
                } finally {
                    listenerOff = false;
                }
                
            }
        });
        }catch(Exception e){
            // Only covers scheduling the runnable; exceptions thrown inside run happen later on
            // the UI thread and are not caught here.
            e.printStackTrace();
        }
    }

    /**
     * Verifies the command type is indeed a setpoint raise lower command, then adjusts the
     * heat and/or cool setpoint selected by the mode in the payload.
     * @param passthru
     */
    @Override
    protected void receiveZclPassthru(final RHAZCLPassthroughMessage passthru) {    
        //Verify Message type
        if(passthru.getCommandID().getValue() != SETPOINT_RAISE_LOWER_CMD){
            return;
        }
        System.out.println("Received Setpoint Raise Lower Command");
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                //Payload: mode, then amount in 0.1 degree steps
                byte[] payload = passthru.getPayload().getValue();
                // The payload needs at least the mode byte and the amount byte; a shorter or null
                // payload is ignored.
                if (payload == null || payload.length < 2) {
                    return;
                }
                // The amount is a signed byte in tenths of a degree, multiplied by 10 to get
                // hundredths: 5 gives +50 (0.5°) and a byte of -5 gives -50, lowering the
                // setpoint.
                int delta = (int)payload[1]*10;
                byte mode = payload[0];
                AttributeID attributeId;
                int newSetpoint;
                
                // Mode 0 adjusts heat, 1 adjusts cool, and any other value adjusts both.
                if(mode == 0x00) {
                    //Heat
                    attributeId = heatSetpointAttributeId;
                    if (btnTempFahr.getSelection() == false){
                        newSetpoint = spnHeatingSetpoint.getSelection() + delta;
                    } else {
                        // The Fahrenheit spinner value is converted back to Celsius hundredths
                        // before the delta is added, so the written value is always Celsius: 6800
                        // (68.00°F) becomes 2000, plus 50 gives 2050.
                        newSetpoint = fahrenToCelcius(spnHeatingSetpoint.getSelection()) + delta;
                    }
                    
                } else if(mode == 0x01) {
                    //Cool
                    attributeId = coolSetpointAttributeId;
                    if (btnTempFahr.getSelection() == false){
                        newSetpoint = spnCoolingSetpoint.getSelection() + delta;
                    } else {
                        newSetpoint = fahrenToCelcius(spnCoolingSetpoint.getSelection()) + delta;
                    }
                                    
                } else {
                    //Heat&Cool
                    attributeId = heatSetpointAttributeId;
                    // This value is replaced in both branches below. The cooling setpoint is
                    // written inside the branch, and the heating setpoint by the common write
                    // after the if chain.
                    newSetpoint = spnHeatingSetpoint.getSelection() + delta;
                    if (btnTempFahr.getSelection() == false){
                        newSetpoint = spnHeatingSetpoint.getSelection() + delta;
                        sendWriteAttribute(coolSetpointAttributeId, new AnyType(new Int16(spnCoolingSetpoint.getSelection() + delta)));
                    } else {
                        newSetpoint = fahrenToCelcius(spnHeatingSetpoint.getSelection()) + delta;
                        sendWriteAttribute(coolSetpointAttributeId, new AnyType(new Int16(fahrenToCelcius(spnCoolingSetpoint.getSelection()) + delta)));
                    }
                }
                //Update heat or cool setpoint
                sendWriteAttribute(attributeId,new AnyType(new Int16(newSetpoint)));
                // The writes do not touch the spinners; the re-read refreshes them through
                // receiveReadAttributeResponse.
                updateAttributes();
        }
    });
    }
    /**
     * Method to convert Celcius to Fahrenheit.
     */
    public int celciusToFahren(int temp){
        // Takes Celsius hundredths and returns Fahrenheit hundredths rounded to the nearest unit:
        // 2400 is 24.00°C, 75.2°F, and the method returns 7520.
        double temp_celc = (double)temp/100;
        double temp_fahr = (temp_celc*1.8)+32;
        return (int) Math.round(temp_fahr*100);
    }
    
    /**
     * Method to convert Fahrenheit to Celcius 
     */
    public int fahrenToCelcius(int temp) {
        // Inverse of celciusToFahren, also rounded to hundredths, so a round trip can drift by
        // one: 7001 (70.01°F) gives 2112, which converts back to 7002.
        double temp_fahr = (double)temp /100;
        double temp_celc = ((temp_fahr-32)/1.8);
        return (int) Math.round(temp_celc*100);
    }
    
    /**
     * Private function that requests the current thermostat attribute values.
     */
    private void updateAttributes() {
        // Sends a single read request listing all four attribute IDs; each response handled by
        // receiveReadAttributeResponse updates the widget whose ID it carries.
        System.out.println("Update Thermostat Attributes");
        List<AttributeID> attributeList = new ArrayList();
        attributeList.add(localTemperatureAttributeId);
        attributeList.add(coolSetpointAttributeId);
        attributeList.add(heatSetpointAttributeId);
        attributeList.add(systemModeAttributeId);
        sendReadAttributes(attributeList);
    }        
}
