package co.com.garlelia.bird.core.report;

import co.com.garlelia.bird.core.exception.SystemException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Clase utilitaria para la exportación de archivos a través de Jasper Reports.
 * 
 */
public class JasperReportUtil {
	
	/**
	 * This is the name of the report parameter that receives the compiled sub-reports as a
	 * JasperReport array, in the same order as the streams passed in. Templates must declare a
	 * parameter with this exact name.
	 */
	public static final String PARAMETRO_SUB_REPORTE = "pSubReporte";
	private static final String ERROR_CONEXIONJDBC_NULA = "La conexión JDBC no puede ser nulo";
	private static final String ERROR_JASPERREPORT_NULO = "El JasperReport de la plantilla no puede ser nulo";
	private static final String ERROR_JASPERDESIGN_NULO = "El JasperDesign de la plantilla no puede ser nulo";
	private static final String ERROR_INPUTSTREAM_NULO = "El InputStream de la plantilla no puede ser nulo";
	
	/**
	 * Carga una plantilla a partir del inputStream pasado como parámetro.
	 * 
	 * @param template
	 *            InputStream con el contenido del archivo xml.
	 * @return JasperDesign JasperDesign cargado.
	 * @throws JRException
	 *             Error generado al cargar la plantilla.
	 * @throws {@link IllegalArgumentException}
	 *             si el template es nulo.
	 */
	private static JasperDesign loadTemplate(InputStream template) throws JRException {
		// A null stream is rejected before parsing. Otherwise the error would come from inside
		// JRXmlLoader instead of carrying this message.
		if (template == null) {
			throw new IllegalArgumentException(ERROR_INPUTSTREAM_NULO);
		}
		return JRXmlLoader.load(template);
	}

	/**
	 * Compila una plantilla de JasperReport a partir de la plantilla cargada.
	 * 
	 * @param template
	 *            Plantilla cargada.
	 * @return JasperReport Plantilla cargada y compilada.
	 * @throws JRException
	 *             Error generado al compilar la plantilla.
	 * @throws {@link IllegalArgumentException}
	 *             si el template es nulo.
	 */
	private static JasperReport compileReport(JasperDesign template) throws JRException {
		// This keeps the error message consistent when a design is missing.
		if (template == null) {
			throw new IllegalArgumentException(ERROR_JASPERDESIGN_NULO);
		}
		return JasperCompileManager.compileReport(template);
	}

	/**
	 * Genera el contenido del reporte asociado de la plantilla compilada a
	 * partir del conjunto de parámetros indicado
	 * 
	 * @param compiledReport
	 *            Plantilla compilada del reporte
	 * @param reportParams
	 *            Parámetros para la generación del reporte
	 * @param connection
	 *            Conexión JDBC
	 * @return JasperPrint Contenido generado en el reporte
	 * @throws JRException
	 *             Error al llenar los datos del reporte
	 * @throws {@link IllegalArgumentException}
	 *             si el compiledReport o connection son nulos.
	 */
	private static JasperPrint printReport(JasperReport compiledReport, Map<String, Object> reportParams,
			Connection connection) throws JRException {
		// Only the report and the connection are checked. A null parameter map is passed on to
		// JasperFillManager as it is.
		if (compiledReport == null) {
			throw new IllegalArgumentException(ERROR_JASPERREPORT_NULO);
		}
		if (connection == null) {
			throw new IllegalArgumentException(ERROR_CONEXIONJDBC_NULA);
		}
		// The connection is used but not closed here; closing it is left to the caller.
		return JasperFillManager.fillReport(compiledReport, reportParams, connection);
	}
	
	/**
	 * Genera el contenido del reporte asociado de la plantilla compilada a
	 * partir del conjunto de parámetros indicado
	 * 
	 * @param compiledReport
	 *            Plantilla compilada del reporte
	 * @param reportParams
	 *            Parámetros para la generación del reporte
	 * @param dataSource
	 *            Fuente de datos JRDataSource
	 * @return JasperPrint Contenido generado en el reporte
	 * @throws JRException
	 *             Error al llenar los datos del reporte
	 * @throws {@link IllegalArgumentException}
	 *             si el compiledReport o dataSource son nulos.
	 */
	private static JasperPrint printReport(JasperReport compiledReport, Map<String, Object> reportParams,
			JRDataSource dataSource) throws JRException {
		if (compiledReport == null) {
			throw new IllegalArgumentException(ERROR_JASPERREPORT_NULO);
		}
		// The message says "conexión", but this check is for the JRDataSource.
		if (dataSource == null) {
			throw new IllegalArgumentException("La conexión JRDataSource no puede ser nulo");
		}
		// The data source is read as the report is filled, so it is consumed after this call and
		// cannot be reused for a second export.
		return JasperFillManager.fillReport(compiledReport, reportParams, dataSource);
	}

	/**
	 * Convierte la plantilla y sus sub-plantillas a un PDF.
	 * 
	 * @param template
	 *            InputStream con el contenido de la plantilla principal.
	 * @param paramReports
	 *            Mapa de parámetros del reporte.
	 * @param connection
	 *            Conexión JDBC
	 * @param subReports
	 *            InputStreams con el contenido de las sub-plantillas de los
	 *            sub-reportes.
	 * @return Contenido binario del archivo en formato PDF.
	 */
	public static byte[] exportReportToPDF(InputStream template, Map<String, Object> paramReports, Connection connection,
			InputStream... subReports) {
		try {
			// This block repeats in all six export methods, so a change to loading, compiling or
			// sub-report handling must be made in each of them.
			JasperReport [] subReportParams;
			// The main template is loaded and compiled before the sub-reports, so an invalid main
			// template fails without reading any sub-report stream. None of the streams is closed
			// here; the caller owns them.
			JasperDesign designReport = loadTemplate(template);
			// Compiling happens again on every call, since no compiled report is kept between
			// calls.
			JasperReport compiledReport = compileReport(designReport);
			// With varargs, calling with no sub-reports gives an empty array, not null. The key is
			// still set, to an empty array. It is skipped only when null is passed in explicitly.
			if (subReports != null) {
				subReportParams = new JasperReport[subReports.length];
				int index = 0;
				for (InputStream subReportStream : subReports) {
					// A null stream in the list throws IllegalArgumentException from loadTemplate.
					// Any stream that fails to load or compile stops the whole export before
					// anything is filled.
					JasperDesign designSubReport = loadTemplate(subReportStream);
					JasperReport compiledSubReport = compileReport(designSubReport);
					// The array keeps the order of the streams passed in, so the template must
					// read the sub-reports from the pSubReporte parameter by position in that same
					// order.
					subReportParams[index++] = compiledSubReport;
				}
				// This writes into the caller's map, so the caller sees the new key after the
				// call. An immutable or null map fails here, and the error comes back wrapped in
				// SystemException.
				paramReports.put(PARAMETRO_SUB_REPORTE, subReportParams);
			}
			JasperPrint jasperPrint = printReport(compiledReport, paramReports, connection);
			// A ByteArrayOutputStream keeps the whole document in memory and needs no close. Its
			// toByteArray returns a copy of the bytes.
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			JRPdfExporter pdfExporter = new JRPdfExporter();
			pdfExporter.setParameter(JRPdfExporterParameter.JASPER_PRINT, jasperPrint);
			pdfExporter.setParameter(JRPdfExporterParameter.OUTPUT_STREAM, byteOutputStream);
			// Export must run after both JASPER_PRINT and OUTPUT_STREAM are set, because the
			// exporter reads them only at this point.
			pdfExporter.exportReport();
			return byteOutputStream.toByteArray();
		} catch (Exception e) {
			// Every failure is wrapped here, including the IllegalArgumentException thrown by the
			// null checks, so callers only ever get SystemException.
			throw new SystemException(e);
		}
	}
	
	/**
	 * Convierte la plantilla y sus sub-plantillas a un PDF.
	 * 
	 * @param template
	 *            InputStream con el contenido de la plantilla principal.
	 * @param reportParams
	 *            Mapa de parámetros del reporte.
	 * @param dataSource
	 *            Fuente de datos JRDataSource
	 * @param subReports
	 *            InputStreams con el contenido de las sub-plantillas de los
	 *            sub-reportes.
	 * @return Contenido binario del archivo en formato PDF.
	 */
	public static byte[] exportReportToPDF(InputStream template, Map<String, Object> reportParams, JRDataSource dataSource,
			InputStream... subReports) {
		try {
			JasperReport [] subReportParams;
			JasperDesign designReport = loadTemplate(template);
			JasperReport compiledReport = compileReport(designReport);
			if (subReports != null) {
				subReportParams = new JasperReport[subReports.length];
				int index = 0;
				for (InputStream subReportStream : subReports) {
					JasperDesign designSubReport = loadTemplate(subReportStream);
					JasperReport compiledSubReport = compileReport(designSubReport);
					subReportParams[index++] = compiledSubReport;
				}
				reportParams.put(PARAMETRO_SUB_REPORTE, subReportParams);
			}
			JasperPrint jasperPrint = printReport(compiledReport, reportParams, dataSource);
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			JRPdfExporter pdfExporter = new JRPdfExporter();
			pdfExporter.setParameter(JRPdfExporterParameter.JASPER_PRINT, jasperPrint);
			pdfExporter.setParameter(JRPdfExporterParameter.OUTPUT_STREAM, byteOutputStream);
			pdfExporter.exportReport();
			return byteOutputStream.toByteArray();
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}
	
	/**
	 * Convierte la plantilla y sus sub-plantillas a un EXCEL.
	 * 
	 * @param template
	 *            InputStream con el contenido de la plantilla principal.
	 * @param paramReports
	 *            Mapa de parámetros del reporte.
	 * @param connection
	 *            Conexión JDBC
	 * @param subReports
	 *            InputStreams con el contenido de las sub-plantillas de los
	 *            sub-reportes.
	 * @return Contenido binario del archivo en formato EXCEL.
	 */
	public static byte[] exportReportToExcel(InputStream template, Map<String, Object> paramReports,
			Connection connection, InputStream... subReports) {
		try {
			JasperReport [] subReportParams;
			JasperDesign designReport = loadTemplate(template);
			JasperReport compiledReport = compileReport(designReport);
			if (subReports != null) {
				subReportParams = new JasperReport[subReports.length];
				int index = 0;
				for (InputStream subReportStream : subReports) {
					JasperDesign designSubReport = loadTemplate(subReportStream);
					JasperReport compiledSubReport = compileReport(designSubReport);
					subReportParams[index++] = compiledSubReport;
				}
				paramReports.put(PARAMETRO_SUB_REPORTE, subReportParams);
			}
			JasperPrint jasperPrint = printReport(compiledReport, paramReports, connection);
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			JRXlsExporter xlsExporter = new JRXlsExporter();
			// A false value here means cells do not get a forced white background, so the sheet
			// keeps the spreadsheet's own default look.
			xlsExporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
			// Detecting the cell type turns numeric text fields into numeric cells, so they can be
			// used in formulas and sorted as numbers.
			xlsExporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
			// Removing empty rows and columns, and collapsing row spans, packs the page layout
			// into a tighter grid of cells.
			xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, Boolean.TRUE);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_COLLAPSE_ROW_SPAN, Boolean.TRUE);
			xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
			xlsExporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, byteOutputStream);
			xlsExporter.exportReport();
			return byteOutputStream.toByteArray();
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}
	
	/**
	 * Convierte la plantilla y sus sub-plantillas a un EXCEL.
	 * 
	 * @param template
	 *            InputStream con el contenido de la plantilla principal.
	 * @param reportParams
	 *            Mapa de parámetros del reporte.
	 * @param dataSource
	 *            Fuente de datos JRDataSource
	 * @param subReports
	 *            InputStreams con el contenido de las sub-plantillas de los
	 *            sub-reportes.
	 * @return Contenido binario del archivo en formato EXCEL.
	 */
	public static byte[] exportReportToExcel(InputStream template, Map<String, Object> reportParams, JRDataSource dataSource,
			InputStream... subReports) {
		try {
			JasperReport [] subReportParams;
			JasperDesign designReport = loadTemplate(template);
			JasperReport compiledReport = compileReport(designReport);
			if (subReports != null) {
				subReportParams = new JasperReport[subReports.length];
				int index = 0;
				for (InputStream subReportStream : subReports) {
					JasperDesign designSubReport = loadTemplate(subReportStream);
					JasperReport compiledSubReport = compileReport(designSubReport);
					subReportParams[index++] = compiledSubReport;
				}
				reportParams.put(PARAMETRO_SUB_REPORTE, subReportParams);
			}
			JasperPrint jasperPrint = printReport(compiledReport, reportParams, dataSource);
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			JRXlsExporter xlsExporter = new JRXlsExporter();
			// These are the same spreadsheet settings as in the JDBC version, and both should be
			// kept in step.
			xlsExporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, Boolean.TRUE);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_COLLAPSE_ROW_SPAN, Boolean.TRUE);
			xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
			xlsExporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, byteOutputStream);
			xlsExporter.exportReport();
			return byteOutputStream.toByteArray();
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}
	
	/**
	 * Convierte la plantilla y sus sub-plantillas a un CSV.
	 * 
	 * @param template
	 *            InputStream con el contenido de la plantilla principal.
	 * @param paramReports
	 *            Mapa de parámetros del reporte.
	 * @param connection
	 *            Conexión JDBC
	 * @param subReports
	 *            InputStreams con el contenido de las sub-plantillas de los
	 *            sub-reportes.
	 * @return Contenido binario del archivo en formato CSV
	 */
	public static byte[] exportReportToCSV(InputStream template, Map<String, Object> paramReports, Connection connection,
			InputStream... subReports) {
		try {
			JasperReport [] subReportParams;
			JasperDesign designReport = loadTemplate(template);
			JasperReport compiledReport = compileReport(designReport);
			if (subReports != null) {
				subReportParams = new JasperReport[subReports.length];
				int index = 0;
				for (InputStream subReportStream : subReports) {
					JasperDesign designSubReport = loadTemplate(subReportStream);
					JasperReport compiledSubReport = compileReport(designSubReport);
					subReportParams[index++] = compiledSubReport;
				}
				paramReports.put(PARAMETRO_SUB_REPORTE, subReportParams);
			}
			JasperPrint jasperPrint = printReport(compiledReport, paramReports, connection);
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			// The CSV export uses the exporter's default settings, since no delimiter or encoding
			// is set here.
			JRCsvExporter csvExporter = new JRCsvExporter();
			csvExporter.setParameter(JRCsvExporterParameter.JASPER_PRINT, jasperPrint);
			csvExporter.setParameter(JRCsvExporterParameter.OUTPUT_STREAM, byteOutputStream);
			csvExporter.exportReport();
			return byteOutputStream.toByteArray();
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}
	
	/**
	 * Convierte la plantilla y sus sub-plantillas a un CSV.
	 * 
	 * @param template
	 *            InputStream con el contenido de la plantilla principal.
	 * @param reportParams
	 *            Mapa de parámetros del reporte.
	 * @param dataSource
	 *            Fuente de datos JRDataSource
	 * @param subReports
	 *            InputStreams con el contenido de las sub-plantillas de los
	 *            sub-reportes.
	 * @return Contenido binario del archivo en formato CSV
	 */
	public static byte[] exportReportsToCSV(InputStream template, Map<String, Object> reportParams, JRDataSource dataSource,
			InputStream... subReports) {
		// The name of this method differs from the JDBC version (exportReportsToCSV), so the two
		// are not overloads of one name.
		try {
			JasperReport [] subReportParams;
			JasperDesign designReport = loadTemplate(template);
			JasperReport compiledReport = compileReport(designReport);
			if (subReports != null) {
				subReportParams = new JasperReport[subReports.length];
				int index = 0;
				for (InputStream subReportStream : subReports) {
					JasperDesign designSubReport = loadTemplate(subReportStream);
					JasperReport compiledSubReport = compileReport(designSubReport);
					subReportParams[index++] = compiledSubReport;
				}
				reportParams.put(PARAMETRO_SUB_REPORTE, subReportParams);
			}
			JasperPrint jasperPrint = printReport(compiledReport, reportParams, dataSource);
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			JRCsvExporter csvExporter = new JRCsvExporter();
			csvExporter.setParameter(JRCsvExporterParameter.JASPER_PRINT, jasperPrint);
			csvExporter.setParameter(JRCsvExporterParameter.OUTPUT_STREAM, byteOutputStream);
			csvExporter.exportReport();
			return byteOutputStream.toByteArray();
		} catch (Exception e) {
			throw new SystemException(e);
		}
		
	}
		
}
