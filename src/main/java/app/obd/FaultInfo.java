package app.obd;

/**
 * What a trouble code means: a title and advice in English and Sinhala, and a severity
 * (3 serious, 2 medium, anything else low).
 */
public final class FaultInfo {
    public final String title;
    public final String titleSi;
    public final String advice;
    public final String adviceSi;
    public final int severity;

    public FaultInfo(String title, String titleSi, String advice, String adviceSi, int severity) {
        this.title = title;
        this.titleSi = titleSi;
        this.advice = advice;
        this.adviceSi = adviceSi;
        this.severity = severity;
    }
}
