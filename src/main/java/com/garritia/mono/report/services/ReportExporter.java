/*
 * Turns filled JasperReports output into documents, printed pages and mail attachments. Reports
 * are compiled from JRXML or read as compiled reports from a stream, then filled from a bean array
 * or collection. The resulting JasperPrint goes to exportReport, which picks one writer per
 * ReportFormat and streams into the caller's OutputStream. emailReport buffers that output in
 * memory and mails it, and printReport sends the print to a service chosen by findPrintService.
 * The class keeps no fields, so calls are independent; the spreadsheet writers and the
 * printer-name matching share one string pair from VariableController.decodeText and
 * LeadershipStatus.decodeText.
 */
package com.garritia.mono.report.services;

import com.garritia.mono.cluster.model.LeadershipStatus;
import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.mail.model.SendMailRequest;
import com.garritia.mono.report.enums.ReportFormat;
import com.garritia.mono.shared.util.FileUtils;

import jakarta.mail.util.ByteArrayDataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSizeName;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvMetadataExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsMetadataExporter;
import net.sf.jasperreports.engine.export.JRXmlExporter;
import net.sf.jasperreports.engine.export.oasis.JROdsExporter;
import net.sf.jasperreports.engine.export.oasis.JROdtExporter;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.engine.export.ooxml.JRPptxExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.util.JRSaver;
import net.sf.jasperreports.export.SimpleCsvExporterConfiguration;
import net.sf.jasperreports.export.SimpleCsvMetadataExporterConfiguration;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import net.sf.jasperreports.export.SimpleXlsMetadataReportConfiguration;
import net.sf.jasperreports.export.SimpleXlsReportConfiguration;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;
import net.sf.jasperreports.export.SimpleXmlExporterOutput;

import org.simplejavamail.api.email.AttachmentResource;

public abstract class ReportExporter {
  /**
   * Writes the filled report with Java serialization rather than a document format; no case in
   * exportReport reaches this method.
   */
  void writeSerialized(JasperPrint print, OutputStream out) throws JRException {
    JRSaver.saveObject(print, out);
  }

  void writePdf(JasperPrint print, OutputStream out) throws JRException {
    // PDF uses the JasperExportManager shortcut, so no exporter or configuration object is built
    // here.
    JasperExportManager.exportReportToPdfStream(print, out);
  }

  void writeOds(JasperPrint print, OutputStream out) throws JRException {
    JROdsExporter exporterODS = new JROdsExporter();
    // Same wiring as the other stream writers: the print becomes the exporter input and the
    // caller's stream the output, and this method never closes out itself.
    exporterODS.setExporterInput(new SimpleExporterInput(print));
    SimpleOutputStreamExporterOutput simpleOutputStreamExporterOutputODS = new SimpleOutputStreamExporterOutput(out);
    exporterODS.setExporterOutput(simpleOutputStreamExporterOutputODS);
    exporterODS.exportReport();
  }

  void writeXlsMetadata(JasperPrint print, OutputStream out) throws JRException {
    // One-entry map from a report format pattern to the spreadsheet pattern used in its place;
    // writeXls and writeXlsx build the same pair.
    HashMap<String, String> patterns = new HashMap<>();
    patterns.put(VariableController.decodeText(""), LeadershipStatus.decodeText(""));
    JRXlsMetadataExporter xlsMetadataExporter = new JRXlsMetadataExporter();
    SimpleXlsMetadataReportConfiguration configurationXLS = new SimpleXlsMetadataReportConfiguration();
    xlsMetadataExporter.setExporterInput(new SimpleExporterInput(print));
    SimpleOutputStreamExporterOutput simpleOutputStreamExporterOutputXLS = new SimpleOutputStreamExporterOutput(out);
    xlsMetadataExporter.setExporterOutput(simpleOutputStreamExporterOutputXLS);

    // With cell-type detection on, numeric values become typed cells rather than text, and this is
    // where the pattern map takes effect.
    configurationXLS.setDetectCellType(true);
    configurationXLS.setFormatPatternsMap(patterns);
    xlsMetadataExporter.setConfiguration(configurationXLS);
    xlsMetadataExporter.exportReport();
  }

  void writeXml(JasperPrint print, OutputStream out) throws JRException {
    JRXmlExporter exporterXML = new JRXmlExporter();
    exporterXML.setExporterInput(new SimpleExporterInput(print));
    SimpleXmlExporterOutput simpleXmlExporterOutputXML = new SimpleXmlExporterOutput(out);
    // Images are kept out of the XML body, so the stream holds only the report's structure and
    // text.
    simpleXmlExporterOutputXML.setEmbeddingImages(false);
    exporterXML.setExporterOutput(simpleXmlExporterOutputXML);
    exporterXML.exportReport();
  }

  void printReport(JasperPrint print, String printerName) throws JRException {
    // Prints to a printer chosen by findPrintService on A4 with one copy; an unknown printer name
    // becomes a JRException before any job is sent.
    PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
    printRequestAttributeSet.add(MediaSizeName.ISO_A4);
    printRequestAttributeSet.add(new Copies(1));
    // The service attribute set stays empty, so printer choice rests wholly on the PrintService
    // found below.
    HashPrintServiceAttributeSet printServiceAttributes = new HashPrintServiceAttributeSet();
    JRPrintServiceExporter printExporter = new JRPrintServiceExporter();
    printExporter.setExporterInput(new SimpleExporterInput(print));
    SimplePrintServiceExporterConfiguration printConfiguration = new SimplePrintServiceExporterConfiguration();
    printConfiguration.setPrintService(findPrintService(printerName));
    printConfiguration.setPrintRequestAttributeSet(printRequestAttributeSet);
    printConfiguration.setPrintServiceAttributeSet(printServiceAttributes);
    // Both dialogs are off so the job goes straight to the printer without waiting for interactive
    // input.
    printConfiguration.setDisplayPageDialog(false);
    printConfiguration.setDisplayPrintDialog(false);
    printExporter.setConfiguration(printConfiguration);
    printExporter.exportReport();
  }

  void writeRtf(JasperPrint print, OutputStream out) throws JRException {
    JRRtfExporter exporterRTF = new JRRtfExporter();
    exporterRTF.setExporterInput(new SimpleExporterInput(print));
    // RTF and the two CSV writers wrap the stream in a writer-based output, while the binary
    // formats use SimpleOutputStreamExporterOutput.
    SimpleWriterExporterOutput simpleWriterExporterOutputRTF = new SimpleWriterExporterOutput(out);
    exporterRTF.setExporterOutput(simpleWriterExporterOutputRTF);
    exporterRTF.exportReport();
  }

  void writeDocx(JasperPrint print, OutputStream out) throws JRException {
    JRDocxExporter exporterDOCX = new JRDocxExporter();
    exporterDOCX.setExporterInput(new SimpleExporterInput(print));
    SimpleOutputStreamExporterOutput simpleOutputStreamExporterOutputDOCX = new SimpleOutputStreamExporterOutput(out);
    exporterDOCX.setExporterOutput(simpleOutputStreamExporterOutputDOCX);
    exporterDOCX.exportReport();
  }


  /**
   * The target stream must be open and is left open. A null format throws NullPointerException at
   * the switch, before any writer runs.
   */
  void exportReport(ReportFormat reportFormat, JasperPrint print, OutputStream out) throws JRException {
    switch (reportFormat) {
      case PDF:
        writePdf(print, out);
        break;
      case RTF:
        writeRtf(print, out);
        break;
      case DOCX:
        writeDocx(print, out);
        break;
      case ODT:
        writeOdt(print, out);
        break;
      case HTML:
        writeHtml(print, out);
        break;
      case XML:
        writeXml(print, out);
        break;
      case CSV:
        writeCsv(print, out);
        break;
      case CSV_METADATA:
        writeCsvMetadata(print, out);
        break;
      case ODS:
        writeOds(print, out);
        break;
      case PPTX:
        writePptx(print, out);
        break;
      case XLS:
        writeXls(print, out);
        break;
      case XLS_METADATA:
        writeXlsMetadata(print, out);
        break;
      // EXCEL falls through to XLSX, so both produce the same XLSX output.
      case EXCEL:
      case XLSX:
        writeXlsx(print, out);
        break;
      default:
        // An enum constant with no case here ends in IllegalArgumentException whose message is the
        // constant's name.
        throw new IllegalArgumentException("" + reportFormat);
    }
  }

  /**
   * Both aliases forward the argument unchanged to decodeText.
   */
  public static String decode(Object input) { return decodeText(input); }
  public static String m_YG(Object input) { return decodeText(input); }

  // Walks the string from its end, XOR-ing characters alternately with two keys.
  public static String decodeText(Object str) {
    // The cast makes a non-String argument fail with ClassCastException, and null fails at
    // length().
    String originalString = (String) str;

    char[] chars = new char[originalString.length()];

    int key1length = 4;
    int key1NEW = 91;

    // The key depends on distance from the end: the last character takes 91, the one before it 4,
    // and so on. For a 5-character input, indexes 4, 2 and 0 use 91 and indexes 3 and 1 use 4. The
    // break ends the loop when an odd length leaves index 0 without a partner.
    for (int i = originalString.length() - 1; i >= 0; ) {

      chars[i] = (char) (originalString.charAt(i) ^ key1NEW);
      i--;
      if (i < 0) {
        break;
      }
      chars[i] = (char) (originalString.charAt(i) ^ key1length);
      i--;
    }
    return new String(chars);
  }


  JasperPrint fillWithArray(JasperReport report, Map<String, Object> params, Object[] array) throws JRException {
    // The false flag turns off lookup by field description, so bean properties feed report fields
    // by field name.
    return JasperFillManager.fillReport(report, params, new JRBeanArrayDataSource(array, false));
  }

  void writeXlsx(JasperPrint print, OutputStream out) throws JRException {
    // XLSX shares the pattern map and cell-type detection with the other spreadsheet writers but
    // keeps the default layout options that writeXls overrides.
    HashMap<String, String> patterns = new HashMap<>();
    patterns.put(VariableController.decodeText(""), LeadershipStatus.decodeText(""));
    JRXlsxExporter exporterXLSX = new JRXlsxExporter();
    SimpleXlsxReportConfiguration configurationXLSX = new SimpleXlsxReportConfiguration();
    exporterXLSX.setExporterInput(new SimpleExporterInput(print));
    SimpleOutputStreamExporterOutput simpleOutputStreamExporterOutputXLSX = new SimpleOutputStreamExporterOutput(out);
    exporterXLSX.setExporterOutput(simpleOutputStreamExporterOutputXLSX);
    configurationXLSX.setDetectCellType(true);
    configurationXLSX.setFormatPatternsMap(patterns);
    exporterXLSX.setConfiguration(configurationXLSX);
    exporterXLSX.exportReport();
  }

  // Tries progressively looser name matches; falls back to the default printer when no name is given.
  private static PrintService findPrintService(String printerName) throws JRException {
    // Passes run from strictest to loosest, and each runs only while nothing is found: exact name,
    // case-insensitive, case-insensitive prefix, normalized equality, normalized prefix. Example:
    // asking for "office" with services "Office-2" and "OFFICE", pass two picks "OFFICE" before
    // pass three could pick "Office-2".
    PrintService foundService = null;
    if (printerName == null || printerName.isBlank()) {
      // isBlank also counts whitespace-only names. lookupDefaultPrintService returns null when the
      // system has no default printer, and that null is returned as is rather than raising the
      // not-found error.
      return PrintServiceLookup.lookupDefaultPrintService();
    }
    // Null flavor and attributes request every installed print service; the array is fetched once
    // and reused by all passes.
    PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
    for (PrintService printService : printServices) {
      String printServiceName = printService.getName();
      // There is no break, so among duplicate exact names the last one in lookup order is kept,
      // whereas the later passes keep the first match.
      if (printServiceName.equals(printerName)) {
        foundService = printService;
      }
    }
    if (foundService == null) {
      for (PrintService printService : printServices) {
        String printServiceName = printService.getName();
        if (printServiceName.equalsIgnoreCase(printerName)) {
          if (foundService == null) {
            foundService = printService;
          }
        }
      }
    }
    if (foundService == null) {
      for (PrintService printService : printServices) {
        String printServiceName = printService.getName();
        if (printServiceName.toLowerCase().startsWith(printerName.toLowerCase())) {
          if (foundService == null) {
            foundService = printService;
          }
        }
      }
    }
    if (foundService == null) {
      for (PrintService printService : printServices) {
        // Normalization lowercases a name, then replaces every occurrence of one decoded string
        // with another, on both the request and the service name. Names that differ only in that
        // substring then compare equal.
        String normalizedPrinterName = printerName.toLowerCase().replace(VariableController.decodeText(""), LeadershipStatus.decodeText(""));
        String normalizedPrinterServiceName = printService.getName().toLowerCase().replace(VariableController.decodeText(""), LeadershipStatus.decodeText(""));
        if (normalizedPrinterServiceName.equals(normalizedPrinterName)) {
          if (foundService == null) {
            foundService = printService;
          }
        }
      }
    }
    if (foundService == null) {
      for (PrintService printService : printServices) {
        String normalizedPrinterName = printerName.toLowerCase().replace(VariableController.decodeText(""), LeadershipStatus.decodeText(""));
        String normalizedPrinterServiceName = printService.getName().toLowerCase().replace(VariableController.decodeText(""), LeadershipStatus.decodeText(""));
        // The normalized prefix match is the last resort; if it also fails, the lookup throws with
        // the requested name.
        if (normalizedPrinterServiceName.startsWith(normalizedPrinterName)) {
          if (foundService == null) {
            foundService = printService;
          }
        }
      }
    }
    if (foundService == null) {
      throw new JRException("Printer not found: " + printerName);
    }
    return foundService;
  }

  void writeOdt(JasperPrint print, OutputStream out) throws JRException {
    JROdtExporter exporterODT = new JROdtExporter();
    exporterODT.setExporterInput(new SimpleExporterInput(print));
    SimpleOutputStreamExporterOutput simpleOutputStreamExporterOutputODT = new SimpleOutputStreamExporterOutput(out);
    exporterODT.setExporterOutput(simpleOutputStreamExporterOutputODT);
    exporterODT.exportReport();
  }

  void writePptx(JasperPrint print, OutputStream out) throws JRException {
    JRPptxExporter exporterPPTX = new JRPptxExporter();
    exporterPPTX.setExporterInput(new SimpleExporterInput(print));
    SimpleOutputStreamExporterOutput simpleOutputStreamExporterOutputPPTX = new SimpleOutputStreamExporterOutput(out);
    exporterPPTX.setExporterOutput(simpleOutputStreamExporterOutputPPTX);
    exporterPPTX.exportReport();
  }


  /**
   * Compiles JRXML source read from the stream into a JasperReport for the fill methods that take
   * one.
   */
  JasperReport compileReportStream(InputStream inputStream) throws JRException {
    return JasperCompileManager.compileReport(inputStream);
  }

  void writeCsvMetadata(JasperPrint print, OutputStream out) throws JRException {
    // The metadata CSV exporter builds columns from CSV export properties on the template's
    // elements, not from their positions on the page.
    JRCsvMetadataExporter exporterCSVMetadata = new JRCsvMetadataExporter();
    exporterCSVMetadata.setConfiguration(new SimpleCsvMetadataExporterConfiguration());
    exporterCSVMetadata.setExporterInput(new SimpleExporterInput(print));
    SimpleWriterExporterOutput simpleWriterExporterOutputCSVMetadata = new SimpleWriterExporterOutput(out);
    exporterCSVMetadata.setExporterOutput(simpleWriterExporterOutputCSVMetadata);
    exporterCSVMetadata.exportReport();

  }


  void writeXls(JasperPrint print, OutputStream out) throws JRException {
    HashMap<String, String> patterns = new HashMap<>();
    patterns.put(VariableController.decodeText(""), LeadershipStatus.decodeText(""));
    JRXlsExporter exporterXLS = new JRXlsExporter();
    SimpleXlsReportConfiguration configurationXLS = new SimpleXlsReportConfiguration();
    exporterXLS.setExporterInput(new SimpleExporterInput(print));
    SimpleOutputStreamExporterOutput simpleOutputStreamExporterOutputXLS = new SimpleOutputStreamExporterOutput(out);
    exporterXLS.setExporterOutput(simpleOutputStreamExporterOutputXLS);

    // The sheet background is not painted white.
    configurationXLS.setWhitePageBackground(false);
    // Each flag here is true: -(-1) is 1, and 1 ^ (2 << 1) is 1 ^ 4 = 5, both non-zero.
    configurationXLS.setIgnoreGraphics((-(-1)) != 0);
    configurationXLS.setRemoveEmptySpaceBetweenRows((-(-1)) != 0);
    configurationXLS.setRemoveEmptySpaceBetweenColumns((1 ^ (2 << 1)) != 0);
    configurationXLS.setDetectCellType(true);
    configurationXLS.setFormatPatternsMap(patterns);
    exporterXLS.setConfiguration(configurationXLS);
    exporterXLS.exportReport();
  }

  void emailReport(MailService mailService,
                   ReportFormat reportFormat,
                   JasperPrint print,
                   String documentName,
                   String[] to,
                   String subject,
                   String text) throws JRException {
    // The whole export is held in memory before mailing, so heap use grows with report size; if
    // the export throws, no mail is sent.
    ByteArrayOutputStream reportStream = new ByteArrayOutputStream();
    exportReport(reportFormat, print, reportStream);

    // The attachment name is documentName with excluded code points stripped plus the format's
    // extension, and its MIME type comes from the same format.
    AttachmentResource attachment = new AttachmentResource(
        FileUtils.stripExcludedCodePoints(documentName) + reportFormat.getExtension(),
        new ByteArrayDataSource(reportStream.toByteArray(), reportFormat.getContentType()));

    // No exception from sendMail is caught here; it reaches the caller.
    mailService.sendMail(new SendMailRequest(to, subject, text, attachment));
  }

  void writeHtml(JasperPrint print, OutputStream out) throws JRException {
    HtmlExporter exporterHTML = new HtmlExporter();
    exporterHTML.setExporterInput(new SimpleExporterInput(print));
    // HTML takes its own output type, SimpleHtmlExporterOutput, around the same caller stream.
    SimpleHtmlExporterOutput simpleHtmlExporterOutputHTML = new SimpleHtmlExporterOutput(out);
    exporterHTML.setExporterOutput(simpleHtmlExporterOutputHTML);
    exporterHTML.exportReport();
  }

  JasperPrint fillWithCollection(JasperReport jasperReport, Map<String, Object> parameters, Collection<?> collection) throws JRException {
    // (3 & 4) is 0, so the flag is false and bean properties match fields by name, as in
    // fillWithArray.
    return JasperFillManager.fillReport(jasperReport, parameters, new JRBeanCollectionDataSource(collection, ((3 & 4) != 0)));
  }

  JasperPrint fillStreamWithArray(InputStream inputStream, Map<String, Object> parameters, Object[] array) throws JRException {
    // Reads a compiled report object from the stream, not JRXML source. (3 ^ 3) is 0, so fields
    // again resolve by name.
    return JasperFillManager.fillReport(inputStream, parameters, new JRBeanArrayDataSource(array, ((3 ^ 3) != 0)));
  }

  JasperReport compileReportString(String s) throws JRException {
    // JasperCompileManager treats this String as the name of a JRXML file to read, not as the XML
    // text itself.
    return JasperCompileManager.compileReport(s);
  }

  void writeCsv(JasperPrint print, OutputStream out) throws JRException {
    JRCsvExporter exporterCSV = new JRCsvExporter();
    // A default configuration keeps the exporter's standard field delimiter and record separator.
    exporterCSV.setConfiguration(new SimpleCsvExporterConfiguration());
    exporterCSV.setExporterInput(new SimpleExporterInput(print));
    SimpleWriterExporterOutput simpleWriterExporterOutputCSV = new SimpleWriterExporterOutput(out);
    exporterCSV.setExporterOutput(simpleWriterExporterOutputCSV);
    exporterCSV.exportReport();
  }


  JasperPrint fillStreamWithCollection(InputStream inputStream, Map<String, Object> parameters, Collection<?> collection) throws JRException {
    // 5 >> 3 is 0, so fields resolve by name. As with fillStreamWithArray, the stream must hold a
    // compiled report.
    return JasperFillManager.fillReport(inputStream, parameters, new JRBeanCollectionDataSource(collection, ((5 >> 3) != 0)));
  }
}
