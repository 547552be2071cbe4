/*
 * Declares resolving and recording RefChange values through a DeltaFactory and ConfigStore section
 * and subsection, and checking whether a change is recorded.
 */
package norterex;

public interface RefChangeLog {
	RefChange resolveChange(DeltaFactory factory, ConfigStore configStore, String configSection, String configSubSection);
	void recordChange(DeltaFactory factory, ConfigStore configStore, String configSection, String configSubSection, RefChange change);
	boolean isRecorded(RefChange change);
}
