package norterex;

import org.jetbrains.annotations.NotNull;

final class StructureFinalizer {
    private StructureFinalizer() {
    }

    /** Lines that could be traced no further belong to the revision that holds them. */
    static void finish(@NotNull BlameResult structure) {
        for (Object revision : structure.getRevisions()) {
            final LineList lines = structure.getLines((CommitRefAdapter)revision);
            for (int i = 0; i < lines.size(); i++) {
                final Line line = lines.get(i);
                if (line.getRevision() == null) {
                    line.setRevision(lines.getDefaultRevision());
                }
            }
        }
    }
}
