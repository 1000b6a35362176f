/*
 * Builds a Swing window where the user picks a period and any of three export kinds, then writes
 * one text file per chosen kind into a directory the user selects. main reads the list of periods
 * from an Oracle database through ConexionOracle and builds the window with it. Choosing a real
 * period enables the three toggle buttons, and turning on at least one toggle enables Generar.
 * Generar hides the window, asks for a directory, builds one SQL query per active toggle with the
 * period spliced into it, and hands each query to generarDocumento, which runs it and writes the
 * rows under a header line. The selected period and the three toggle flags are the state shared
 * between the two listener methods, and the program exits once the files are written or when the
 * window is closed.
 */
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * The frame is its own listener for the combo box and all five buttons, so itemStateChanged and
 * actionPerformed tell controls apart by comparing the event source with these fields.
 */
public class FRM_INTERF
  extends JFrame
  implements ItemListener, ActionListener
{
  /**
   * Item 0 is always the placeholder text. The items after it are the periods, in the order main's
   * query returned them.
   */
  private JComboBox CB_PERIODO;
  private JButton B_ACEPTAR;
  private JButton B_CANCELAR;
  private JPanel CUADRO_INTERF;
  private JButton B_I;
  private JButton B_II;
  private JButton B_III;
  
  /**
   * These flags record which exports are toggled on. A lowered bevel border shows a true flag and
   * a raised one shows a false flag. After every button press, actionPerformed enables Generar
   * whenever at least one flag is true.
   */
  private boolean IsSelected_B_I;
  private boolean IsSelected_B_II;
  private boolean IsSelected_B_III;
  /**
   * This field is null until the combo box first fires an event, and it holds the placeholder text
   * while the placeholder is selected. The whole string is spliced into every query, and
   * characters 2 to 5 name the output files. The SQL parses it with 'yyyymmdd' after appending
   * '01', so it must be a six-digit year-month such as 202403.
   */
  private String PeriodoSeleccionado;
  /**
   * It is created once and starts hidden. Only the Cancel button shows it, and pressing any other
   * control or changing the period hides it again.
   */
  private FRM_CANCELAR FrmCerrar;
  /**
   * Each Generar press replaces it with a new chooser that opens in the working directory, so an
   * earlier directory choice does not carry over.
   */
  private JFileChooser chooser;
  private String choosertitle = "Seleccione Directorio";
  
  /**
   * Puts the export toggles back to their starting state: all raised, all disabled, all flags
   * false, and Generar disabled. It runs at construction and again whenever the placeholder is
   * reselected, so a later Generar cannot reuse toggles chosen for an earlier period.
   */
  private void SetAsDefault()
  {
    Border raisedbevel = BorderFactory.createRaisedBevelBorder();
    this.B_I.setBorder(raisedbevel);
    this.B_II.setBorder(raisedbevel);
    this.B_III.setBorder(raisedbevel);
    this.B_ACEPTAR.setEnabled(false);
    this.B_I.setEnabled(false);
    this.B_II.setEnabled(false);
    this.B_III.setEnabled(false);
    this.IsSelected_B_I = false;
    this.IsSelected_B_II = false;
    this.IsSelected_B_III = false;
  }
  
  /**
   * Every control is placed by absolute bounds. Periodos must not be null, since its length is
   * read, and each entry becomes one combo item after the placeholder.
   */
  public FRM_INTERF(String[] Periodos)
  {
    // Closing the main window ends the whole JVM. This happens even if the confirmation window or
    // a file dialog is still open.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        System.exit(0);
      }
    });
    setTitle("GENERACION INTERFASE CM");
    Font font = new Font("Verdana", Font.PLAIN, 10);
    // With a null layout, each component appears only where its setBounds call puts it. The panel
    // ends at x 443, which fits inside the 460-pixel width that main gives the frame.
    setLayout(null);
    
    // Only the size of the confirmation window is fixed here. The Cancel branch of actionPerformed
    // moves it over this window each time it is shown.
    this.FrmCerrar = new FRM_CANCELAR();
    this.FrmCerrar.setBounds(100, 100, 275, 160);
    this.FrmCerrar.setVisible(false);
    this.FrmCerrar.setResizable(false);
    
    this.CB_PERIODO = new JComboBox();
    this.CB_PERIODO.setBounds(10, 10, 180, 20);
    this.CB_PERIODO.setFont(font);
    add(this.CB_PERIODO);
    // The placeholder comes first, so it is what the box shows at start. itemStateChanged treats
    // it as "no period" and keeps the toggles disabled.
    this.CB_PERIODO.addItem("Seleccione periodo");
    for (int i = 0; i < Periodos.length; i++) {
      this.CB_PERIODO.addItem(Periodos[i]);
    }
    // The listener is registered only after the items are added. Adding the first item to an empty
    // combo box selects it and fires an item event, and doing this earlier would run
    // itemStateChanged during construction.
    this.CB_PERIODO.addItemListener(this);
    
    this.B_ACEPTAR = new JButton("Generar");
    this.B_ACEPTAR.setBounds(10, 48, 85, 25);
    this.B_ACEPTAR.setFont(font);
    add(this.B_ACEPTAR);
    this.B_ACEPTAR.addActionListener(this);
    
    this.B_CANCELAR = new JButton("Cancelar");
    this.B_CANCELAR.setBounds(105, 48, 85, 25);
    this.B_CANCELAR.setFont(font);
    add(this.B_CANCELAR);
    this.B_CANCELAR.addActionListener(this);
    
    // The panel has its own null layout, so the bounds of the three toggle buttons below are
    // measured from the panel's corner, not the frame's. The panel starts at x 200, just right of
    // the combo box and the action buttons, which end at x 190.
    this.CUADRO_INTERF = new JPanel();
    this.CUADRO_INTERF.setBorder(BorderFactory.createTitledBorder("Interfase"));
    this.CUADRO_INTERF.setLayout(null);
    getContentPane().add(this.CUADRO_INTERF);
    this.CUADRO_INTERF.setBounds(200, 0, 243, 75);
    
    this.B_I = new JButton("COM.");
    this.B_I.setBounds(10, 20, 73, 45);
    this.B_I.setFont(font);
    this.CUADRO_INTERF.add(this.B_I);
    this.B_I.addActionListener(this);
    
    this.B_II = new JButton("PREST.");
    this.B_II.setBounds(85, 20, 73, 45);
    this.B_II.setFont(font);
    this.CUADRO_INTERF.add(this.B_II);
    this.B_II.addActionListener(this);
    
    this.B_III = new JButton("PREST.");
    this.B_III.setBounds(160, 20, 73, 45);
    this.B_III.setFont(font);
    this.CUADRO_INTERF.add(this.B_III);
    this.B_III.addActionListener(this);
    
    // This call is what leaves the toggles and Generar disabled until a real period is chosen.
    // Without it, all five buttons would start enabled.
    SetAsDefault();
  }
  
  /**
   * Any change of the combo box hides the confirmation window and records the new selection. A
   * real period enables the toggles but keeps any flags already on. The placeholder runs
   * SetAsDefault, which clears the flags and disables Generar.
   */
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() == this.CB_PERIODO)
    {
      this.FrmCerrar.setVisible(false);
      this.PeriodoSeleccionado = ((String)this.CB_PERIODO.getSelectedItem());
      if (this.PeriodoSeleccionado != "Seleccione periodo")
      {
        // Only the toggles are enabled here. Generar stays as it was until a toggle press
        // recomputes it, so switching from one period to another keeps the flags and the Generar
        // state.
        this.B_I.setEnabled(true);
        this.B_II.setEnabled(true);
        this.B_III.setEnabled(true);
      }
      else
      {
        SetAsDefault();
      }
    }
  }
  
  /**
   * Handles all five buttons in one pass. Each toggle inverts its own flag and border, Cancel
   * shows the confirmation window, and Generar starts the export. The Generar state is recomputed
   * between those branches and the export step, so it always reflects the flags as they are after
   * this event.
   */
  public void actionPerformed(ActionEvent e)
  {
    // The two borders are created on every event and used only by the toggle branches. A toggle
    // whose flag is already true gets the raised border and becomes false. For example, two
    // presses of COM. go false, true, false.
    Border loweredbevel = BorderFactory.createLoweredBevelBorder();
    Border raisedbevel = BorderFactory.createRaisedBevelBorder();
    // The toggles are checked in separate if blocks rather than an if-else chain. This works
    // because each event has a single source, so at most one of these branches runs.
    if (e.getSource() == this.B_I)
    {
      this.FrmCerrar.setVisible(false);
      if (this.IsSelected_B_I)
      {
        this.IsSelected_B_I = false;
        this.B_I.setBorder(raisedbevel);
      }
      else
      {
        this.IsSelected_B_I = true;
        this.B_I.setBorder(loweredbevel);
      }
    }
    if (e.getSource() == this.B_II)
    {
      this.FrmCerrar.setVisible(false);
      if (this.IsSelected_B_II)
      {
        this.IsSelected_B_II = false;
        this.B_II.setBorder(raisedbevel);
      }
      else
      {
        this.IsSelected_B_II = true;
        this.B_II.setBorder(loweredbevel);
      }
    }
    if (e.getSource() == this.B_III)
    {
      this.FrmCerrar.setVisible(false);
      if (this.IsSelected_B_III)
      {
        this.IsSelected_B_III = false;
        this.B_III.setBorder(raisedbevel);
      }
      else
      {
        this.IsSelected_B_III = true;
        this.B_III.setBorder(loweredbevel);
      }
    }
    // The confirmation window is placed at this frame's current top-left corner and kept above
    // other windows. Pressing Cancel does not change any flag.
    if (e.getSource() == this.B_CANCELAR)
    {
      Point p = getLocation();
      this.FrmCerrar.setPosition(p.x, p.y);
      this.FrmCerrar.setAlwaysOnTop(true);
      this.FrmCerrar.setVisible(true);
    }
    // This runs after every button event, including Cancel and Generar itself. Generar can only be
    // clicked while enabled, so at least one flag is true whenever the branch below runs.
    if ((!this.IsSelected_B_I) && (!this.IsSelected_B_II) && (!this.IsSelected_B_III)) {
      this.B_ACEPTAR.setEnabled(false);
    } else {
      this.B_ACEPTAR.setEnabled(true);
    }
    // Generar hides both windows while the directory dialog is open. It then writes one file for
    // each true flag, in the fixed order COM., the first PREST., then the second PREST.
    if (e.getSource() == this.B_ACEPTAR)
    {
      setVisible(false);
      this.FrmCerrar.setVisible(false);
      
      this.chooser = new JFileChooser();
      this.chooser.setCurrentDirectory(new File("./"));
      this.chooser.setDialogTitle(this.choosertitle);
      // The chooser accepts directories only, and the all-files filter is off. getSelectedFile
      // therefore names the folder that receives every output file.
      this.chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      this.chooser.setAcceptAllFileFilterUsed(false);
      // Any result other than approval, whether cancel or error, shows this window again without
      // generating anything.
      if (this.chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      {
        // These three locals are reassigned by each active export block before generarDocumento
        // uses them, so no value carries from one file to the next.
        String FileName;
        String Query;
        String Cabecera;
        if (this.IsSelected_B_I)
        {
          // The file name takes characters 2 to 5 of the period. For example, 202403 gives "2403",
          // so the file is CPC2403.txt inside the chosen directory. A period shorter than six
          // characters makes substring throw before any file is written.
          FileName = this.chooser.getSelectedFile() + "/CPC" + this.PeriodoSeleccionado.substring(2, 6) + ".txt";
          // The query joins the columns CUENTA, period, ENTIDAD, PROD, OTROS and the sum with '{'
          // between them. It turns '.' into ',' and then '{,' into '{0,', so a sum Oracle renders
          // as .5 ends up as "{0,5". Rows come from five aggregates with CDPE=1 plus one from
          // CMKHPAVG with CDPE=0. Sums of zero or null are dropped. For CMKHCOMI and CMKHPRNT,
          // each detail group is followed by a negated total per CUENTA and ENTIDAD under PROD
          // NOPRODCP and OTROS NOOTROSCP, so those rows cancel per CUENTA and ENTIDAD.
          Query = 
            "select replace(replace(w.CUENTA||'{'||w.AGMES||'{'||w.ENTIDAD||'{'||w.PROD||'{'||w.OTROS||'{'||w.VALOR_S,'.',','),'{,','{0,') from ( select CUENTA, '" + this.PeriodoSeleccionado + "' AGMES, ENTIDAD, PROD, OTROS, sum(VALOR) VALOR_S" + " from CMKHASEG where TEMP = '" + this.PeriodoSeleccionado + "' and CDPE=1 group by CUENTA, ENTIDAD, PROD, OTROS" + " UNION ALL select CUENTA, '" + this.PeriodoSeleccionado + "' AGMES, ENTIDAD, PROD, OTROS, sum(VALOR) VALOR_S" + " from CMKHCOMI where TEMP = '" + this.PeriodoSeleccionado + "' and CDPE=1 group by CUENTA, ENTIDAD, PROD, OTROS" + " UNION ALL select CUENTA, '" + this.PeriodoSeleccionado + 
            "' AGMES, ENTIDAD, 'NOPRODCP' PROD, 'NOOTROSCP' OTROS, (-1)*sum(VALOR) VALOR_S" + " from CMKHCOMI where TEMP = '" + this.PeriodoSeleccionado + "' and CDPE=1 group by CUENTA, ENTIDAD" + " UNION ALL select CUENTA, '" + this.PeriodoSeleccionado + "' AGMES, ENTIDAD, PROD, OTROS, sum(VALOR) VALOR_S" + " from CMKHPRNT where TEMP = '" + this.PeriodoSeleccionado + "' and CDPE=1 group by CUENTA, ENTIDAD, PROD, OTROS" + " UNION ALL select CUENTA, '" + this.PeriodoSeleccionado + 
            "' AGMES, ENTIDAD, 'NOPRODCP' PROD, 'NOOTROSCP' OTROS, (-1)*sum(VALOR) VALOR_S" + " from CMKHPRNT where TEMP = '" + this.PeriodoSeleccionado + "' and CDPE=1 group by CUENTA, ENTIDAD) w where nvl(w.VALOR_S, 0) <> 0" + " UNION ALL select replace(replace(z.CUENTA||'{'||z.AGMES||'{'||z.ENTIDAD||'{'||z.PROD||'{'||z.OTROS||'{'||z.VALOR_S,'.',','),'{,','{0,') from (" + "select CUENTA, '" + this.PeriodoSeleccionado + 
            "' AGMES, ENTIDAD, PROD, OTROS, sum(VALOR) VALOR_S from CMKHPAVG where TEMP='" + this.PeriodoSeleccionado + "' and CDPE=0 group by CUENTA, ENTIDAD, PROD, OTROS" + ") z where nvl(z.VALOR_S, 0) <> 0";
          
          // The header text is written as the first line of the file without any change. This
          // file's header is the single character %.
          Cabecera = "%";
          generarDocumento(FileName, Query, Cabecera);
        }
        // This block runs on its own flag whether or not the COM. file was written. It produces
        // CPP plus the same four characters, for example CPP2403.txt for period 202403.
        if (this.IsSelected_B_II)
        {
          FileName = this.chooser.getSelectedFile() + "/CPP" + this.PeriodoSeleccionado.substring(2, 6) + ".txt";
          // Rows come from CMKHPREST_V17_1 joined with CMKHCAD and limited to a TEMP window. The
          // window runs from January of the period's year to the period month, both moved back N
          // months. For CDPI '01', N is 2 when CDCN is '28' and KHCADCADN otherwise. For CDPI
          // '02', N is always 2. For 202403 with N 2, January 2024 becomes 202311 and March
          // becomes 202401. ENTIDAD must equal a code built from KHCADCDDE: 11, 201 and 362 map to
          // fixed literals, and other two-digit values give 'EG0' plus the first digit plus '00',
          // so 45 gives EG0400.
          Query = 
            "select replace(x.CU||'{'||x.TE||'{'||x.EN||'{'||x.PR||'{'||x.OT||'{'||x.VA,'.',',') from ( select w.CUENTA CU, w.TEMP TE, w.ENTIDAD EN, w.PROD PR, w.OTROS OT, sum(w.VALOR_S) VA from ( " + "select CUENTA, '" + this.PeriodoSeleccionado + "' TEMP, ENTIDAD, PROD, OTROS, sum(VALOR) VALOR_S from CMKHPREST_V17_1, CMKHCAD where ( " + "( TEMP>=to_char(add_months(to_date(floor('" + this.PeriodoSeleccionado + "'/100)*10000+101,'yyyymmdd'),DECODE(CDCN,'28',-2,-KHCADCADN)),'yyyymm') and TEMP<=to_char(add_months(to_date('" + this.PeriodoSeleccionado + "'||'01','yyyymmdd'),DECODE(CDCN,'28',-2,-KHCADCADN)),'yyyymm') and CDPI='01' ) " + 
            "OR ( TEMP>=to_char(add_months(to_date(floor('" + this.PeriodoSeleccionado + "'/100)*10000+101,'yyyymmdd'),-2),'yyyymm') and TEMP<=to_char(add_months(to_date('" + this.PeriodoSeleccionado + "'||'01','yyyymmdd'),-2),'yyyymm') and CDPI='02' ) ) and CDPE=0 and ENTIDAD=decode(KHCADCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(KHCADCDDE),2,'EG0'||substr(KHCADCDDE,1,1)||'00','EG'||substr(KHCADCDDE,1,2)||'00')) group by CUENTA, TEMP, ENTIDAD, PROD, OTROS" + 
            " UNION ALL " + "select CUENTA, '" + this.PeriodoSeleccionado + "' TEMP, ENTIDAD, 'NOPRODCP' PROD, 'NOOTROSCP' OTROS, (-1)*sum(VALOR) VALOR_S from CMKHPREST_V17_1, CMKHCAD where ( " + "( ( TEMP>=to_char(add_months(to_date(floor('" + this.PeriodoSeleccionado + "'/100)*10000+101,'yyyymmdd'),DECODE(CDCN,'28',-2,-KHCADCADN)),'yyyymm') and TEMP<=to_char(add_months(to_date('" + this.PeriodoSeleccionado + "'||'01','yyyymmdd'),DECODE(CDCN,'28',-2,-KHCADCADN)),'yyyymm') and CDPI='01' ) " + 
            "OR ( TEMP>=to_char(add_months(to_date(floor('" + this.PeriodoSeleccionado + "'/100)*10000+101,'yyyymmdd'),-2),'yyyymm') and TEMP<=to_char(add_months(to_date('" + this.PeriodoSeleccionado + "'||'01','yyyymmdd'),-2),'yyyymm') and CDPI='02' ) ) and CDPE=0 and ENTIDAD=decode(KHCADCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(KHCADCDDE),2,'EG0'||substr(KHCADCDDE,1,1)||'00','EG'||substr(KHCADCDDE,1,2)||'00')) )" + " group by CUENTA, TEMP, ENTIDAD) w GROUP BY w.CUENTA, w.TEMP, w.ENTIDAD, w.PROD, w.OTROS) x";
          
          // In this file's output the period fills the TEMP column. Negated totals with NOPRODCP
          // and NOOTROSCP are added per CUENTA and ENTIDAD, as in the COM. export. The outer query
          // groups by all five columns again, and only '.' is replaced with ','. Unlike the first
          // export, there is no '{0,' rewrite and no zero filter.
          Cabecera = "REPLACE{X.CU||'{'||X.TE||'{'||X.EN||'{'||X.PR||'{'||X.OT||'{'||X.VA;'.';';'}";
          generarDocumento(FileName, Query, Cabecera);
        }
        if (this.IsSelected_B_III)
        {
          FileName = this.chooser.getSelectedFile() + "/CPA" + this.PeriodoSeleccionado.substring(2, 6) + ".txt";
          // The query unions many aggregates sharing one filter: CDAC not 9 or 3, CDPE 1, CDSC
          // 'R', CDTA 'C' or containing 'B', CDMT not 2000 and CDDE not 998. ENTIDAD is mapped as
          // in the second export, and values are rounded to four decimals. Accounts ending MC use
          // the period month. Those ending AA use December of the previous year:
          // floor(202403/100)-1 gives 2023, and appending 12 gives 202312. CMA01 reads VACSBNUAS
          // from CMVACSB only when CDIN is 'A' for CDTA 'C', or 'M' for any other CDTA. CMA02 and
          // CMA03 sum separate column sets from CMACSES joined to cmdespe.
          Query = 
          
            "select replace(w.CUENTA||'{'||w.ENTIDAD||'{'||w.OTROS||'{'||w.VALOR,'.',',') from ( " + "select 'CMA01MC' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||VACSBCDSB OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES='" + this.PeriodoSeleccionado + "' and VACSBCDMT<>2000 and VACSBCDDE<>998 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||VACSBCDSB" + " UNION ALL " + "select 'CMA01AA' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||VACSBCDSB OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES=floor('" + this.PeriodoSeleccionado + "'/100)-1||12 and VACSBCDMT<>2000 and VACSBCDDE<>998 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||VACSBCDSB" + 
            " UNION ALL " + "select 'CMA02MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||DESPECDSB OTROS, round(sum(nvl(ACSESACC1,0)+nvl(ACSESACC2,0)+nvl(ACSESACOV,0)+nvl(ACSESACPD,0)+nvl(ACSESACIQ,0)+nvl(ACSESARA,0)+nvl(ACSESNUEN,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||DESPECDSB" + " UNION ALL " + "select 'CMA02AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||DESPECDSB OTROS, round(sum(nvl(ACSESACC1,0)+nvl(ACSESACC2,0)+nvl(ACSESACOV,0)+nvl(ACSESACPD,0)+nvl(ACSESACIQ,0)+nvl(ACSESARA,0)+nvl(ACSESNUEN,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||DESPECDSB" + " UNION ALL " + "select 'CMA03MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||DESPECDSB OTROS, round(sum(nvl(ACSESRHP,0)+nvl(ACSESPRC1,0)+nvl(ACSESPRC2,0)+nvl(ACSESPROV,0)+nvl(ACSESPRPD,0)+nvl(ACSESPRIQ,0)+nvl(ACSESPARA,0)+nvl(ACSESFIJO,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||DESPECDSB" + " UNION ALL " + "select 'CMA03AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||DESPECDSB OTROS, round(sum(nvl(ACSESRHP,0)+nvl(ACSESPRC1,0)+nvl(ACSESPRC2,0)+nvl(ACSESPROV,0)+nvl(ACSESPRPD,0)+nvl(ACSESPRIQ,0)+nvl(ACSESPARA,0)+nvl(ACSESFIJO,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||DESPECDSB" + " UNION ALL " + "select 'CMA02MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+10) OTROS, round(sum(nvl(ACSESACC1,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+10)" + " UNION ALL " + "select 'CMA02AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+10) OTROS, round(sum(nvl(ACSESACC1,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+10)" + " UNION ALL " + "select 'CMA03MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+10) OTROS, round(sum(nvl(ACSESPRC1,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+10)" + " UNION ALL " + "select 'CMA03AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+10) OTROS, round(sum(nvl(ACSESPRC1,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+10)" + " UNION ALL " + "select 'CMA02MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+20) OTROS, round(sum(nvl(ACSESACC2,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+20)" + " UNION ALL " + "select 'CMA02AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+20) OTROS, round(sum(nvl(ACSESACC2,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+20)" + " UNION ALL " + "select 'CMA03MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+20) OTROS, round(sum(nvl(ACSESPRC2,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+20)" + " UNION ALL " + "select 'CMA03AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+20) OTROS, round(sum(nvl(ACSESPRC2,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+20)" + " UNION ALL " + "select 'CMA02MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+30) OTROS, round(sum(nvl(ACSESACOV,0)+nvl(ACSESARA,0)+nvl(ACSESNUEN,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+30)" + " UNION ALL " + "select 'CMA02AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+30) OTROS, round(sum(nvl(ACSESACOV,0)+nvl(ACSESARA,0)+nvl(ACSESNUEN,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+30)" + " UNION ALL " + "select 'CMA03MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+30) OTROS, round(sum(nvl(ACSESRHP,0)+nvl(ACSESPROV,0)+nvl(ACSESPARA,0)+nvl(ACSESFIJO,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+30)" + " UNION ALL " + "select 'CMA03AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+30) OTROS, round(sum(nvl(ACSESRHP,0)+nvl(ACSESPROV,0)+nvl(ACSESPARA,0)+nvl(ACSESFIJO,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+30)" + " UNION ALL " + "select 'CMA02MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+40) OTROS, round(sum(nvl(ACSESACPD,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+40)" + " UNION ALL " + "select 'CMA02AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+40) OTROS, round(sum(nvl(ACSESACPD,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+40)" + " UNION ALL " + "select 'CMA03MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+40) OTROS, round(sum(nvl(ACSESPRPD,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+40)" + " UNION ALL " + "select 'CMA03AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+40) OTROS, round(sum(nvl(ACSESPRPD,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+40)" + " UNION ALL " + "select 'CMA02MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+50) OTROS, round(sum(nvl(ACSESACIQ,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+50)" + " UNION ALL " + "select 'CMA02AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+50) OTROS, round(sum(nvl(ACSESACIQ,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+50)" + " UNION ALL " + "select 'CMA03MC' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+50) OTROS, round(sum(nvl(ACSESPRIQ,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES='" + 
            this.PeriodoSeleccionado + "' and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+50)" + " UNION ALL " + "select 'CMA03AA' CUENTA, decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')) ENTIDAD, 'AS'||(DESPECDSB+50) OTROS, round(sum(nvl(ACSESPRIQ,0)),4) VALOR from cmdespe, CMACSES where DESPECDAC not in (9,3) and DESPECDGE=11 and ACSESCDSB=DESPECDSB and ACSESCDPE=1 and ACSESCDSC='R' and (ACSESCDTA='C' or instr(ACSESCDTA,'B')<>0) and ACSESMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and ACSESCDMT<>2000 and ACSESCDDE<>998 and substr(ACSESCDSB,1,2)=11 group by decode(ACSESCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(ACSESCDDE),2,'EG0'||substr(ACSESCDDE,1,1)||'00','EG'||substr(ACSESCDDE,1,2)||'00')), 'AS'||(DESPECDSB+50)" + " UNION ALL " + "select 'CMA01MC' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+10) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES='" + 
            this.PeriodoSeleccionado + "' and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+10)" + " UNION ALL " + "select 'CMA01AA' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+10) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+10)" + " UNION ALL " + "select 'CMA01MC' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+20) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES='" + 
            this.PeriodoSeleccionado + "' and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+20)" + " UNION ALL " + "select 'CMA01AA' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+20) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+20)" + " UNION ALL " + "select 'CMA01MC' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+30) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES='" + 
            this.PeriodoSeleccionado + "' and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+30)" + " UNION ALL " + "select 'CMA01AA' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+30) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+30)" + " UNION ALL " + "select 'CMA01MC' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+40) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES='" + 
            this.PeriodoSeleccionado + "' and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+40)" + " UNION ALL " + "select 'CMA01AA' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+40) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+40)" + " UNION ALL " + "select 'CMA01MC' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+50) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES='" + 
            this.PeriodoSeleccionado + "' and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+50)" + " UNION ALL " + "select 'CMA01AA' CUENTA, decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')) ENTIDAD, 'AS'||(VACSBCDSB+50) OTROS, round(sum(nvl(decode(VACSBCDTA,'C',decode(VACSBCDIN,'A',VACSBNUAS,0),decode(VACSBCDIN,'M',VACSBNUAS,0)),0)),4) VALOR from CMVACSB where VACSBCDAC not in (9,3) and VACSBCDGE=11 and VACSBCDPE=1 and VACSBCDSC='R' and (VACSBCDTA='C' or instr(VACSBCDTA,'B')<>0) and VACSBMES=floor('" + 
            this.PeriodoSeleccionado + "'/100)-1||12 and VACSBCDMT<>2000 and VACSBCDDE<>998 and VACSBCDGE=11 group by decode(VACSBCDDE,11,'E8018N',201,'E2000',362,'E8061',decode(length(VACSBCDDE),2,'EG0'||substr(VACSBCDDE,1,1)||'00','EG'||substr(VACSBCDDE,1,2)||'00')), 'AS'||(VACSBCDSB+50)) w ";
          // For rows whose code group is 11, the query also emits extra rows with OTROS set to
          // 'AS' plus the code raised by 10 to 50. A code of 1101 gives AS1111 to AS1151. For
          // CMA02 and CMA03 these steps split the total into ACC1/PRC1, ACC2/PRC2, the remaining
          // mixed columns, ACPD/PRPD and ACIQ/PRIQ, so the five parts add up to the unsplit row.
          // For CMA01, each step repeats the full value.
          Cabecera = "REPLACE{W.CUENTA||'{'||W.ENTIDAD||'{'||W.OTROS||'{'||W.VALOR;'.';';'}";
          generarDocumento(FileName, Query, Cabecera);
          
        }
        // The program ends once the active exports have been written. The hidden window is never
        // shown again, and another period needs a new run.
        System.exit(0);
      }
      else
      {
        // A cancelled or failed directory choice brings the same window back with its period and
        // toggles unchanged, so the user can try again.
        setVisible(true);
      }
    }
  }
  
  /**
   * This writes one file: the header line first, then one line per row returned by the query, in
   * the order the query returns them, encoded in UTF-8. An existing file with the same name is
   * overwritten. If the file cannot be opened, the stack trace is printed, a message tells the user
   * and nothing is written; once it is closed, the caller goes on to the next file.
   */
  public void generarDocumento(String NombreDocumento, String Query, String Cabecera)
  {
    // These values are assembled into the thin-driver URL form
    // jdbc:oracle:thin:@//host:port/service. The account used here differs from the one main uses
    // to read the periods.
    String ServerName = "dbserver.example";
    String PortNumber = "1521";
    String Service = "DTWHOUSE_DB.WORLD";
    String Url = "jdbc:oracle:thin:@//" + ServerName + ":" + PortNumber + "/" + Service;
    String Username = "interface_user";
    String Password = "<PASSWORD>";
    
    // A new connection object is made for each file. Each element of the returned array becomes
    // one output line, so the query must already return a single formatted column per row.
    ConexionOracle con = new ConexionOracle();
    con.doConnection(Url, Username, Password, Query);
    String[] Data = con.getResultAsStringArray();
    try
    {
      // The database query has already run by this point. If the file cannot be created, for
      // example because the directory is read-only, the fetched rows are dropped and generation
      // moves on to the next selected export.
      PrintWriter writer = new PrintWriter(NombreDocumento, "UTF-8");
      writer.println(Cabecera);
      // Lines are written with println, so the separator is the platform's line ending, not a
      // fixed one.
      for (int i = 0; i < Data.length; i++) {
        writer.println(Data[i]);
      }
      writer.close();
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      // The dialog uses this frame as its parent and title source even though the frame is hidden
      // at this point. It blocks further exports until the user dismisses it.
      JOptionPane.showMessageDialog(this, "No se pudo escribir el archivo:\n" + e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
    }
    catch (UnsupportedEncodingException e)
    {
      // UTF-8 is one of the charsets every Java platform must support, so this branch only prints
      // a stack trace and shows no dialog.
      e.printStackTrace();
    }
  }
  
  /**
   * The list of periods is read before any window exists. Whatever ConexionOracle returns is
   * passed straight to the constructor, which needs an array to read its length.
   */
  public static void main(String[] args)
  {
    String ServerName = "dbserver.example";
    String PortNumber = "1521";
    String Service = "DTWHOUSE_DB.WORLD";
    String Url = "jdbc:oracle:thin:@//" + ServerName + ":" + PortNumber + "/" + Service;
    String Username = "period_reader";
    String Password = "<PASSWORD>";
    
    // The query selects periods where either status column is not 'V', newest first under the
    // descending order on the first column. That ordering puts the latest period directly under
    // the placeholder.
    String Query = "SELECT DTEMPCMES FROM CMDTEMP WHERE DTEMPCDCC <> 'V' OR DTEMPCDCS <> 'V' ORDER BY 1 DESC";
    ConexionOracle con = new ConexionOracle();
    con.doConnection(Url, Username, Password, Query);
    String[] Periodos = con.getResultAsStringArray();
    
    // The frame is sized to 460 by 110 to fit the absolutely placed controls. The confirmation
    // window is given the same top-left corner at construction.
    FRM_INTERF Formulario = new FRM_INTERF(Periodos);
    Formulario.setBounds(100, 100, 460, 110);
    Formulario.setVisible(true);
    // The frame is made non-resizable after it is shown. Its size is fixed because nothing in the
    // null layout adapts to resizing.
    Formulario.setResizable(false);
  }
}
