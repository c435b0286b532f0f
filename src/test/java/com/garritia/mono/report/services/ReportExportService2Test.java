/*
 * Exercises ReportExportService2 against a real JasperReports compile and fill. report builds a
 * JasperReport whose template file the mocked FileService serves as the TEMPLATE bytes. The
 * service under test is an anonymous subclass that copies each set of fill parameters into filled
 * before delegating. Two tests export reports and the third checks printer lookup through the Java
 * print service registry; JUnit creates a new instance per test, so the mocks and filled start
 * fresh each time.
 */
package com.garritia.mono.report.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.filesystem.model.FileDownloadResult;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.report.enums.ReportFormat;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.script.services.ScriptRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;

/**
 * Filling a Jasper report from its scripts and template.
 */
class ReportExportService2Test {

    /**
     * Minimal template whose title band prints the static text shift report; whenNoDataType
     * AllSectionsNoDetail keeps the title printing when the data source has no rows, which the
     * first test relies on.
     */
    private static final String TEMPLATE = """
            <jasperReport xmlns="http://jasperreports.sourceforge.net/jasperreports" name="r" pageWidth="595"
                    pageHeight="842" columnWidth="555" leftMargin="20" rightMargin="20" topMargin="20" bottomMargin="20"
                    whenNoDataType="AllSectionsNoDetail">
                <title><band height="20"><staticText><reportElement x="0" y="0" width="100" height="20"/>
                    <text><![CDATA[shift report]]></text></staticText></band></title>
            </jasperReport>""";

    private final JasperReportService reports = mock(JasperReportService.class);
    private final ScriptRunner scripts = mock(ScriptRunner.class);
    private final FileService files = mock(FileService.class);
    /**
     * Collects the parameters of every fillWithCollection call the service makes; entries from
     * several calls accumulate in this one map.
     */
    private final Map<String, Object> filled = new HashMap<>();
    private final ReportExportService2 service = new ReportExportService2(reports, mock(MailService.class), scripts, files) {
        // The override has package access, so the overridden method must too; this test sits in
        // the same package and can capture the parameters before the real fill runs.
        @Override
        JasperPrint fillWithCollection(net.sf.jasperreports.engine.JasperReport report, Map<String, Object> parameters,
                                       Collection<?> collection) throws JRException {
            filled.putAll(parameters);
            return super.fillWithCollection(report, parameters, collection);
        }
    };

    /**
     * Stubs both lookups the export uses for a template, by id and then by relative path, and
     * returns the report without saving it; subreports is the raw string stored on the report,
     * null for none.
     */
    private JasperReport report(String name, String subreports) {
        FileInfo template = new FileInfo();
        template.setId(name + "-template");
        template.setRelativePath(name + ".jrxml");
        when(files.getById(template.getId())).thenReturn(template);
        when(files.downloadFile(template.getRelativePath())).thenReturn(
                new FileDownloadResult(new ByteArrayResource(TEMPLATE.getBytes(StandardCharsets.UTF_8)), template));
        JasperReport report = new JasperReport();
        report.setProjectId("p1");
        report.setName(name);
        report.setSubreports(subreports);
        report.setTemplateFile(template);
        return report;
    }

    @Test
    void aReportWhoseParameterScriptReturnsNothingIsFilled() {
        // runScript is not stubbed here, so it returns Mockito's default for its return type, and
        // the export must still render the title.
        JasperReport shift = report("shift", null);
        when(reports.getReportById("r1")).thenReturn(shift);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        service.exportReport("r1", ReportFormat.XML, out);

        // The XML export of the filled print must contain the static title text from the template.
        assertThat(out.toString(StandardCharsets.UTF_8)).contains("shift report");
    }

    @Test
    void subreportSourcesAreGivenToTheFill() {
        // Subreports are given as a JSON array with one name, totals, which is then looked up by
        // project id p1 and that name.
        JasperReport shift = report("shift", "[\"totals\"]");
        when(reports.getReportById("r1")).thenReturn(shift);
        JasperReport totals = report("totals", null);
        when(reports.findReportByProjectAndName("p1", "totals")).thenReturn(totals);
        // Scripts whose name ends with jReportParams answer with an empty parameter map; any other
        // script answers with an empty list.
        when(scripts.runScript(any())).thenAnswer(call ->
                ((ScriptDto) call.getArgument(0)).getName().endsWith("jReportParams") ? new HashMap<>() : List.of());

        service.exportReport("r1", ReportFormat.CSV, new ByteArrayOutputStream());

        // The fill must receive a data source and a report source for the subreport, under keys
        // built from its name totals.
        assertThat(filled).containsKeys("totalsDataSource", "totalsReportSource");
    }

    @Test
    void printingToAPrinterThatIsNotInstalledFailsInsteadOfPrintingElsewhere() {
        PrintService office = mock(PrintService.class);
        when(office.getName()).thenReturn("Office");
        // registerService adds the mock to the JVM-wide lookup, so Office stays visible to later
        // lookups in the same JVM.
        PrintServiceLookup.registerService(office);

        // No registered service is named Warehouse, so printing must fail with a JRException
        // naming it, and Office must not even be asked about doc flavors.
        assertThatThrownBy(() -> service.printReport(new JasperPrint(), "Warehouse"))
                .isInstanceOf(JRException.class).hasMessageContaining("Warehouse");
        verify(office, never()).isDocFlavorSupported(any());
    }
}
