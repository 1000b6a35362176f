/*
 * Runs the program's window end to end inside the test JVM. Each test builds an H2 database in
 * Oracle mode from sql/schema.sql plus its own rows, and points oracle.stub.dir at it. It then
 * opens the window through FRM_INTERF.main and drives the combo box and buttons found by their
 * text. Dialogs the program waits on, the directory chooser and message boxes, are answered by
 * daemon threads that poll the open windows and pass the answer to the event thread. A security
 * manager turns System.exit into a SecurityException and records the status in salida, which
 * termina reads and cerrarVentanas clears with every window after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the program as a user does: FRM_INTERF.main against the Oracle stand-in loaded with
 * sql/schema.sql and each test's rows, then the window's own components. System.exit is turned
 * into a recorded request, so the test JVM goes on.
 */
class FRM_INTERFTest {

  /**
   * Status last passed to System.exit, or null when no exit was asked since the last reset;
   * volatile so a value written on one thread is seen on another.
   */
  static volatile Integer salida;

  /**
   * Fresh for each test: holds the database directory "oracle" and is also the folder the program
   * writes into when a test picks it in the chooser.
   */
  @TempDir
  Path tmp;

  @BeforeAll
  static void impedirSalida() {
    // Allows every permission except exit, so the window is built normally while any System.exit
    // call throws instead of ending the JVM.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {}

      public void checkExit(int status) {
        salida = status;
        // The status is stored before throwing because the exception unwinds the program's exit
        // path and the caller only sees the exception.
        throw new SecurityException("System.exit(" + status + ")");
      }
    });
  }

  @AfterAll
  static void permitirSalida() {
    // Removes the exit trap so the JVM can end normally once this class is done.
    System.setSecurityManager(null);
  }

  @AfterEach
  void cerrarVentanas() {
    // Disposed windows may still be listed by getWindows, which is why abrir and the FRM_CANCELAR
    // lookup also require isVisible.
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
    salida = null;
  }

  /** The warehouse in this test's oracle.stub.dir, as the stand-in opens it. */
  Connection conectar() throws Exception {
    // Same path the driver builds from oracle.stub.dir plus the service name, so the test reads
    // and writes the file the program opens; unlike the driver's URL this one has no IFEXISTS, so
    // it also creates the database.
    return DriverManager.getConnection("jdbc:h2:" + tmp.resolve("oracle") + "/DTWHOUSE_DB.WORLD;MODE=Oracle", "sa", "");
  }

  /** Creates the warehouse in a fresh oracle.stub.dir from the schema and the given rows. */
  void baseDeDatos(String... filas) throws Exception {
    // Set before anything connects: the driver reads the property on each connect, so the program
    // opened by this test finds this test's database.
    System.setProperty("oracle.stub.dir", tmp.resolve("oracle").toString());
    try (Connection c = conectar();
         Statement s = c.createStatement()) {
      // The script path is relative to the working directory, so tests run from the project root.
      s.execute("RUNSCRIPT FROM 'sql/schema.sql'");
      for (String fila : filas) {
        // Each string carries its table and VALUES clause, e.g. "CMDTEMP VALUES
        // ('202401','N','N')" becomes INSERT INTO CMDTEMP VALUES ('202401','N','N').
        s.execute("INSERT INTO " + fila);
      }
    }
  }

  static FRM_INTERF abrir() {
    FRM_INTERF.main(new String[0]);
    for (Frame f : Frame.getFrames()) {
      // isVisible skips frames disposed by earlier tests that may still be listed.
      if (f instanceof FRM_INTERF && f.isVisible()) {
        return (FRM_INTERF) f;
      }
    }
    throw new AssertionError("no window");
  }

  /**
   * Depth-first search: a match is collected but not searched further, so components nested inside
   * a matching container are not returned.
   */
  static <T> List<T> componentes(Container c, Class<T> tipo) {
    List<T> out = new ArrayList<>();
    for (Component h : c.getComponents()) {
      if (tipo.isInstance(h)) {
        out.add(tipo.cast(h));
      } else if (h instanceof Container) {
        out.addAll(componentes((Container) h, tipo));
      }
    }
    return out;
  }

  /** The n-th button (0 = first) whose text is the given one. */
  static JButton boton(Container c, String texto, int n) {
    // Order follows the depth-first component order, so "PREST." with n=1 is the second such
    // button; get throws NoSuchElementException when fewer than n+1 match.
    return componentes(c, JButton.class).stream().filter(b -> texto.equals(b.getText())).skip(n).findFirst().get();
  }

  static JComboBox<?> periodos(FRM_INTERF f) {
    // Relies on the period list being the first combo box in component order.
    return componentes(f, JComboBox.class).get(0);
  }

  /** Whether the action asked to end the program. */
  static boolean termina(Runnable accion) {
    // Reset first so an exit from an earlier action cannot count.
    salida = null;
    try {
      accion.run();
    } catch (SecurityException e) {
      // System.exit, recorded in salida
    }
    // Only status 0 counts as ending; another status or no exit gives false.
    return Integer.valueOf(0).equals(salida);
  }

  /** Answers the directory chooser once it shows: approves the directory, or cancels on null. */
  static void responderSelector(File carpeta) {
    responder(JFileChooser.class, fc -> {
      if (carpeta == null) {
        fc.cancelSelection();
      } else {
        fc.setSelectedFile(carpeta);
        fc.approveSelection();
      }
    });
  }

  /** Once a dialog holding a component of the given type shows, answers it on the event thread. */
  static <T> void responder(Class<T> tipo, Consumer<T> respuesta) {
    // The chooser and message boxes are modal, so the thread that shows one blocks until it
    // closes; the answer comes from this separate thread, polling every 20 ms.
    Thread t = new Thread(() -> {
      while (true) {
        for (Window w : Window.getWindows()) {
          // Only showing JDialogs are searched, so a disposed dialog from earlier is never
          // answered.
          List<T> l = w instanceof JDialog && w.isShowing() ? componentes((JDialog) w, tipo) : List.of();
          if (!l.isEmpty()) {
            // Answers the first match once and stops; the answer runs on the event thread, where
            // Swing components are meant to be touched.
            SwingUtilities.invokeLater(() -> respuesta.accept(l.get(0)));
            return;
          }
        }
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    // Daemon so a poller whose dialog never shows does not keep the JVM alive.
    t.setDaemon(true);
    t.start();
  }

  static List<JButton> toggles(FRM_INTERF f) {
    // This order fixes the indices generar takes: 0 COM., 1 first PREST., 2 second PREST.
    return List.of(boton(f, "COM.", 0), boton(f, "PREST.", 0), boton(f, "PREST.", 1));
  }

  /** Picks 202403, presses the toggles given by their place (0 COM., 1 and 2 PREST.), Generar, the directory. */
  static boolean generar(FRM_INTERF f, File carpeta, int... pulsados) {
    // Choosing the period enables the toggles, so it must come before the clicks.
    periodos(f).setSelectedItem("202403");
    for (int t : pulsados) {
      toggles(f).get(t).doClick();
    }
    // Started before Generar, whose click then blocks in the chooser until the answer arrives.
    responderSelector(carpeta);
    return termina(() -> boton(f, "Generar", 0).doClick());
  }

  /** The written file is the header line, then exactly these rows, in any order (the queries give none). */
  void assertArchivo(String nombre, String cabecera, String... filas) throws Exception {
    List<String> lineas = Files.readAllLines(tmp.resolve(nombre), StandardCharsets.UTF_8);
    assertEquals(cabecera, lineas.get(0));
    List<String> esperadas = new ArrayList<>(List.of(filas));
    List<String> escritas = new ArrayList<>(lineas.subList(1, lineas.size()));
    // Sorting both lists ignores order but keeps counts, so a duplicate or missing row still
    // fails; with no rows given, the file must hold only its header.
    esperadas.sort(null);
    escritas.sort(null);
    assertEquals(esperadas, escritas);
  }

  @Test
  void listaLosPeriodosNuevosPrimeroSinLosCerrados() throws Exception {
    // Only 202402, flagged 'V' in both columns, is left out; the other three follow the prompt
    // item, newest first.
    baseDeDatos("CMDTEMP VALUES ('202401','N','N')", "CMDTEMP VALUES ('202403','V','N')",
        "CMDTEMP VALUES ('202402','V','V')", "CMDTEMP VALUES ('202312','N','V')");
    FRM_INTERF f = abrir();
    assertEquals("GENERACION INTERFASE CM", f.getTitle());
    // Fixed bounds: x 100, y 100, 460 wide, 110 high.
    assertEquals(new Rectangle(100, 100, 460, 110), f.getBounds());
    assertFalse(f.isResizable());
    JComboBox<?> cb = periodos(f);
    List<Object> items = new ArrayList<>();
    for (int i = 0; i < cb.getItemCount(); i++) {
      items.add(cb.getItemAt(i));
    }
    assertEquals(List.of("Seleccione periodo", "202403", "202401", "202312"), items);
  }

  @Test
  void elPeriodoHabilitaLosBotonesYCadaUnoAlternaGenerar() throws Exception {
    baseDeDatos("CMDTEMP VALUES ('202403','N','N')");
    FRM_INTERF f = abrir();
    JButton generar = boton(f, "Generar", 0);
    List<JButton> toggles = toggles(f);
    JButton com = toggles.get(0);
    toggles.forEach(b -> assertFalse(b.isEnabled()));

    // Index 0 is the prompt; index 1 is the only real period here.
    periodos(f).setSelectedIndex(1);
    toggles.forEach(b -> assertTrue(b.isEnabled()));
    assertFalse(generar.isEnabled());
    // Each toggle alone enables Generar when pressed, shown by a lowered bevel, and disables it
    // when released, shown by a raised bevel.
    for (JButton b : toggles) {
      b.doClick();
      assertTrue(generar.isEnabled());
      assertEquals(BevelBorder.LOWERED, ((BevelBorder) b.getBorder()).getBevelType());
      b.doClick();
      assertFalse(generar.isEnabled());
      assertEquals(BevelBorder.RAISED, ((BevelBorder) b.getBorder()).getBevelType());
    }

    // COM. is left pressed so the check below shows that choosing the prompt again also releases
    // it.
    com.doClick();
    periodos(f).setSelectedIndex(0);
    toggles.forEach(b -> assertFalse(b.isEnabled()));
    assertFalse(generar.isEnabled());
    assertEquals(BevelBorder.RAISED, ((BevelBorder) com.getBorder()).getBevelType());
  }

  @Test
  void comEscribeCpcConLasSumasYLosNegados() throws Exception {
    // Expected rows trace as: C1 sums 10.5+0.25=10.75, skipping its flag-0 row and its 202402 row;
    // C2 sums 3-3=0 and writes nothing; C3 keeps its two rows and adds the negated total
    // -(4+1.5)=-5.5; C4 gets 2 and -2. The CMKHPAVG row with flag 0 (C5) is written without a
    // negated row, while the flag-1 row (C6) is not. Values use a decimal comma.
    baseDeDatos("CMDTEMP VALUES ('202403','N','N')",
        "CMKHASEG VALUES ('202403',1,'C1','EG0100','P1','O1',10.5)",
        "CMKHASEG VALUES ('202403',1,'C1','EG0100','P1','O1',0.25)",
        "CMKHASEG VALUES ('202403',0,'C1','EG0100','P1','O1',100)",
        "CMKHASEG VALUES ('202402',1,'C1','EG0100','P1','O1',100)",
        "CMKHASEG VALUES ('202403',1,'C2','EG0100','P2','O2',3)",
        "CMKHASEG VALUES ('202403',1,'C2','EG0100','P2','O2',-3)",
        "CMKHCOMI VALUES ('202403',1,'C3','EG0200','P3','O3',4)",
        "CMKHCOMI VALUES ('202403',1,'C3','EG0200','Q3','R3',1.5)",
        "CMKHPRNT VALUES ('202403',1,'C4','E2000','P4','O4',2)",
        "CMKHPAVG VALUES ('202403',0,'C5','E8061','P5','O5',0.5)",
        "CMKHPAVG VALUES ('202403',1,'C6','E8061','P6','O6',7)");
    // Presses COM. only and picks tmp as the folder; the run must end with exit 0.
    assertTrue(generar(abrir(), tmp.toFile(), 0));
    assertArchivo("CPC2403.txt", "%", "C1{202403{EG0100{P1{O1{10,75",
        "C3{202403{EG0200{P3{O3{4", "C3{202403{EG0200{Q3{R3{1,5", "C3{202403{EG0200{NOPRODCP{NOOTROSCP{-5,5",
        "C4{202403{E2000{P4{O4{2", "C4{202403{E2000{NOPRODCP{NOOTROSCP{-2",
        "C5{202403{E8061{P5{O5{0,5");
    // The program closed its connections, the period list's and the export's: only this one is open.
    try (Connection c = conectar();
         ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
      r.next();
      assertEquals(1, r.getInt(1));
    }
  }

  @Test
  void primerPrestEscribeCppConLaVentanaDesplazada() throws Exception {
    // Expected sums: K1 keeps 202311 and skips 202402, giving 1; K3 keeps 202311 (2.5) and skips
    // 202310; K5 adds 3+4=7, while K6 at 202309 is outside its window and K7 carries flag 1. Each
    // kept account also gets its negated row.
    baseDeDatos("CMDTEMP VALUES ('202403','N','N')",
        "CMKHCAD VALUES (15,3)", "CMKHCAD VALUES (201,1)",
        // CDPI '02': 202311 to 202401
        "CMKHPREST_V17_1 VALUES ('202311','02','10',0,'K1','E2000','P','O',1)",
        "CMKHPREST_V17_1 VALUES ('202402','02','10',0,'K2','E2000','P','O',1)",
        // CDPI '01', CDCN '28': 202311 to 202401
        "CMKHPREST_V17_1 VALUES ('202311','01','28',0,'K3','E2000','P','O',2.5)",
        "CMKHPREST_V17_1 VALUES ('202310','01','28',0,'K4','E2000','P','O',1)",
        // CDPI '01', KHCADCADN 3 for KHCADCDDE 15 (EG0100): 202310 to 202312
        "CMKHPREST_V17_1 VALUES ('202310','01','10',0,'K5','EG0100','P','O',3)",
        "CMKHPREST_V17_1 VALUES ('202312','01','10',0,'K5','EG0100','P','O',4)",
        "CMKHPREST_V17_1 VALUES ('202309','01','10',0,'K6','EG0100','P','O',1)",
        "CMKHPREST_V17_1 VALUES ('202312','01','10',1,'K7','EG0100','P','O',1)");
    // Index 1 presses the first PREST. toggle only.
    assertTrue(generar(abrir(), tmp.toFile(), 1));
    assertArchivo("CPP2403.txt", "REPLACE{X.CU||'{'||X.TE||'{'||X.EN||'{'||X.PR||'{'||X.OT||'{'||X.VA;'.';';'}",
        "K1{202403{E2000{P{O{1", "K1{202403{E2000{NOPRODCP{NOOTROSCP{-1",
        "K3{202403{E2000{P{O{2,5", "K3{202403{E2000{NOPRODCP{NOOTROSCP{-2,5",
        "K5{202403{EG0100{P{O{7", "K5{202403{EG0100{NOPRODCP{NOOTROSCP{-7");
  }

  @Test
  void segundoPrestEscribeCpaConMesYDiciembreAnterior() throws Exception {
    // The 202403 row for 15 yields six CMA01MC rows of 2.5, AS1101 to AS1151; of the two rows for
    // 201 only 202312 (1.5) appears, and the 202401 row (9) does not.
    baseDeDatos("CMDTEMP VALUES ('202403','N','N')",
        "CMVACSB VALUES ('202403',15,1101,11,1,1,1,'R','C','A',2.5)",
        "CMVACSB VALUES ('202312',201,1201,12,1,1,1,'R','B','M',1.5)",
        "CMVACSB VALUES ('202401',201,1201,12,1,1,1,'R','B','M',9)",
        "CMDESPE VALUES (1101,11,1)",
        "CMACSES VALUES ('202312',362,1101,1,1,'R','C',1,2,3,4,5,6,7,8,9,10,11,12,13,14,15)");
    // COM. too: one run writes both files.
    assertTrue(generar(abrir(), tmp.toFile(), 0, 2));
    // No COM. rows exist here, so CPC2403.txt holds only its header.
    assertArchivo("CPC2403.txt", "%");
    assertArchivo("CPA2403.txt", "REPLACE{W.CUENTA||'{'||W.ENTIDAD||'{'||W.OTROS||'{'||W.VALOR;'.';';'}",
        "CMA01MC{EG0100{AS1101{2,5", "CMA01MC{EG0100{AS1111{2,5", "CMA01MC{EG0100{AS1121{2,5",
        "CMA01MC{EG0100{AS1131{2,5", "CMA01MC{EG0100{AS1141{2,5", "CMA01MC{EG0100{AS1151{2,5",
        "CMA01AA{E2000{AS1201{1,5",
        "CMA02AA{E8061{AS1101{28", "CMA03AA{E8061{AS1101{92",
        "CMA02AA{E8061{AS1111{1", "CMA03AA{E8061{AS1111{9", "CMA02AA{E8061{AS1121{2", "CMA03AA{E8061{AS1121{10",
        "CMA02AA{E8061{AS1131{16", "CMA03AA{E8061{AS1131{48", "CMA02AA{E8061{AS1141{4", "CMA03AA{E8061{AS1141{12",
        "CMA02AA{E8061{AS1151{5", "CMA03AA{E8061{AS1151{13");
  }

  @Test
  void cancelarPideConfirmacionYCerrarTermina() throws Exception {
    baseDeDatos("CMDTEMP VALUES ('202403','N','N')");
    FRM_INTERF f = abrir();
    // Moved first so the check below shows the confirmation follows the window's current place,
    // not a fixed one.
    f.setLocation(150, 120);
    boton(f, "Cancelar", 0).doClick();
    // Only the confirmation that Cancelar showed is visible; earlier tests' are disposed.
    FRM_CANCELAR c = Arrays.stream(Frame.getFrames()).filter(w -> w instanceof FRM_CANCELAR && w.isVisible())
        .map(w -> (FRM_CANCELAR) w).findFirst().orElseThrow();
    assertEquals("Mensaje de confirmación", c.getTitle());
    assertEquals(f.getLocation(), c.getLocation());
    assertTrue(c.isAlwaysOnTop());

    // No hides the confirmation without exiting and leaves the main window shown.
    assertFalse(termina(() -> boton(c, "No", 0).doClick()));
    assertFalse(c.isVisible());
    assertTrue(f.isVisible());

    boton(f, "Cancelar", 0).doClick();
    // Answers the confirmation object found before; Yes ends with status 0.
    assertTrue(termina(() -> boton(c, "Yes", 0).doClick()));
    // Closing the main window ends with status 0 as well.
    assertTrue(termina(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING))));
  }

  @Test
  void sinBaseDeDatosAbreSoloConElMarcador() {
    // Points at a directory with no database; the driver opens with IFEXISTS=TRUE, so the
    // connection fails.
    System.setProperty("oracle.stub.dir", tmp.resolve("nada").toString());
    PrintStream out = System.out;
    ByteArrayOutputStream impreso = new ByteArrayOutputStream();
    // Standard output is captured to check the failure message names the service.
    System.setOut(new PrintStream(impreso, true));
    FRM_INTERF f;
    try {
      f = abrir();
    } finally {
      System.setOut(out);
    }
    assertTrue(impreso.toString().contains("DTWHOUSE_DB.WORLD"), impreso.toString());
    // Only the prompt item is loaded, yet the window still opens.
    assertEquals(1, periodos(f).getItemCount());
    assertEquals("Seleccione periodo", periodos(f).getItemAt(0));
  }

  @Test
  void cancelarElSelectorVuelveALaVentanaSinEscribir() throws Exception {
    baseDeDatos("CMDTEMP VALUES ('202403','N','N')", "CMKHASEG VALUES ('202403',1,'C1','EG0100','P1','O1',1)");
    FRM_INTERF f = abrir();
    // All three toggles pressed, then the chooser is cancelled: no exit and the window stays
    // shown.
    assertFalse(generar(f, null, 0, 1, 2));
    assertTrue(f.isVisible());
    // Only the database directory is in tmp, so nothing was written.
    assertEquals(List.of("oracle"), Arrays.asList(tmp.toFile().list()));
  }

  @Test
  void carpetaInexistenteAvisaNoEscribeYTermina() throws Exception {
    baseDeDatos("CMDTEMP VALUES ('202403','N','N')", "CMKHASEG VALUES ('202403',1,'C1','EG0100','P1','O1',1)");
    List<Object> avisos = new CopyOnWriteArrayList<>();
    // Registered before the window opens so the warning shown during export is caught; disposing
    // its dialog lets the blocked call return.
    responder(JOptionPane.class, op -> {
      avisos.add(op.getMessage());
      SwingUtilities.getWindowAncestor(op).dispose();
    });
    PrintStream err = System.err;
    ByteArrayOutputStream impreso = new ByteArrayOutputStream();
    // Standard error is captured, where the FileNotFoundException for the missing folder is
    // expected.
    System.setErr(new PrintStream(impreso, true));
    try {
      // tmp/falta does not exist, so writing CPC2403.txt there fails, yet the run still ends with
      // exit 0.
      assertTrue(generar(abrir(), tmp.resolve("falta").toFile(), 0));
    } finally {
      System.setErr(err);
    }
    assertTrue(impreso.toString().contains("FileNotFoundException"), impreso.toString());
    // Exactly one warning, and it names the file that could not be written.
    assertEquals(1, avisos.size());
    assertTrue(avisos.get(0).toString().contains("CPC2403.txt"), avisos.toString());
    assertEquals(List.of("oracle"), Arrays.asList(tmp.toFile().list()));
  }
}
