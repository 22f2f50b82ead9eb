/*
 * Checks that each JasperReportUtil export (PDF, Excel, CSV) renders a main report with one
 * subreport from both a JDBC connection and a JRDataSource. Each check extracts text from the
 * output and looks for the title, both rows and the subreport's text. Before each test, a VENTAS
 * table with two rows is created in an in-memory H2 database, and the connection is closed
 * afterwards. The data source built by datos holds the same rows, so both paths must give the same
 * content.
 */
package co.com.garlelia.bird.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import co.com.garlelia.bird.core.exception.SystemException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class JasperReportUtilTest {

	private static final String TITULO = "Ventas del mes";

	private Connection connection;

	@Before
	public void crearTabla() throws Exception {
		// A named in-memory H2 database lasts only while a connection to it is open, so closing it
		// in cerrarConexion drops the table before the next test creates it again.
		connection = DriverManager.getConnection("jdbc:h2:mem:ventas");
		Statement statement = connection.createStatement();
		statement.execute("CREATE TABLE VENTAS (NOMBRE VARCHAR(40), TOTAL INT)");
		statement.execute("INSERT INTO VENTAS VALUES ('Ana', 120), ('Luis', 80)");
	}

	@After
	public void cerrarConexion() throws Exception {
		connection.close();
	}

	@Test
	public void exportaPdfDesdeConexionYDesdeDataSource() throws Exception {
		Map<String, Object> params = parametros();
		assertContenido(textoPdf(JasperReportUtil.exportReportToPDF(plantilla("reporte"), params, connection,
				plantilla("subreporte"))));
		// The test expects the export to store the compiled subreports in the params map under
		// PARAMETRO_SUB_REPORTE, one for each subreport template passed.
		Object subReportes = params.get(JasperReportUtil.PARAMETRO_SUB_REPORTE);
		assertEquals(1, ((JasperReport[]) subReportes).length);
		// A fresh parameter map is used so the subreport entry left by the previous call does not
		// carry over.
		assertContenido(textoPdf(JasperReportUtil.exportReportToPDF(plantilla("reporte"), parametros(), datos(),
				plantilla("subreporte"))));
	}

	@Test
	public void exportaExcelDesdeConexionYDesdeDataSource() throws Exception {
		assertContenido(textoXls(JasperReportUtil.exportReportToExcel(plantilla("reporte"), parametros(), connection,
				plantilla("subreporte"))));
		assertContenido(textoXls(JasperReportUtil.exportReportToExcel(plantilla("reporte"), parametros(), datos(),
				plantilla("subreporte"))));
	}

	@Test
	public void exportaCsvDesdeConexionYDesdeDataSource() {
		assertContenido(new String(JasperReportUtil.exportReportToCSV(plantilla("reporte"), parametros(), connection,
				plantilla("subreporte"))));
		assertContenido(new String(JasperReportUtil.exportReportsToCSV(plantilla("reporte"), parametros(), datos(),
				plantilla("subreporte"))));
	}

	@Test
	public void conexionNulaLanzaSystemException() {
		try {
			// The cast picks the Connection overload; a null connection is expected to come back
			// as SystemException with an IllegalArgumentException as its cause.
			JasperReportUtil.exportReportToCSV(plantilla("reporte"), parametros(), (Connection) null);
			fail("Se esperaba SystemException");
		} catch (SystemException e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	private InputStream plantilla(String nombre) {
		// Templates are .jrxml files loaded from the classpath root; for example, "reporte"
		// resolves to /reporte.jrxml.
		return getClass().getResourceAsStream("/" + nombre + ".jrxml");
	}

	private static Map<String, Object> parametros() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("titulo", TITULO);
		return params;
	}

	private static JRDataSource datos() {
		// The keys use the same upper-case names as the VENTAS columns, so the same field names
		// can be read from either source.
		List<Map<String, ?>> filas = new ArrayList<Map<String, ?>>();
		filas.add(fila("Ana", 120));
		filas.add(fila("Luis", 80));
		return new JRMapCollectionDataSource(filas);
	}

	private static Map<String, ?> fila(String nombre, int total) {
		Map<String, Object> fila = new HashMap<String, Object>();
		fila.put("NOMBRE", nombre);
		fila.put("TOTAL", total);
		return fila;
	}

	private static String textoPdf(byte[] pdf) throws Exception {
		// Only the first page is read, so all the expected text must fit on page one.
		return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
	}

	private static String textoXls(byte[] xls) throws Exception {
		StringBuilder texto = new StringBuilder();
		HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(xls));
		// Each cell's string is joined with spaces; a numeric 120 may read as "120.0", which still
		// contains "120".
		for (Row row : workbook.getSheetAt(0)) {
			for (Cell cell : row) {
				texto.append(cell.toString()).append(' ');
			}
		}
		workbook.close();
		return texto.toString();
	}

	/**
	 * Uses contains, so the order of the values and the text around them do not matter.
	 */
	private static void assertContenido(String texto) {
		for (String esperado : new String[] { TITULO, "Ana", "120", "Luis", "80", "Detalle del subreporte" }) {
			assertTrue(esperado + " no esta en: " + texto, texto.contains(esperado));
		}
	}
}
