/*
 * Maps a line of a file in one commit to the matching line in another commit through a common
 * base. Both texts are diffed against the base (source to base, then base to target), and the
 * matched ranges are chained to estimate the target line. The estimate is then confirmed by an
 * exact line comparison nearby. fromCommits returns null when any of the three texts cannot be
 * loaded or is binary.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitLineMapper {
    private final LineText sourceText;
    private final LineText targetText;
    private final List sourceMatches;
    private final List targetMatches;

    @Nullable
    public static CommitLineMapper fromCommits(@NotNull RevCommit sourceCommit, @NotNull FilePath sourcePath, @NotNull RevCommit targetCommit, @NotNull FilePath targetPath, @Nullable RevCommit baseCommit, @Nullable FilePath basePath, @NotNull Repository repository) throws IOException {
        final LineText source = loadText(sourceCommit, sourcePath, repository);
        final LineText target = loadText(targetCommit, targetPath, repository);
        // without a base commit an empty text serves as the common base
        final LineText base = baseCommit != null ? loadText(baseCommit, basePath, repository) : LineTexts.read(new ByteArrayInputStream(new byte[0]), new byte[]{10});
        if (source == null || target == null || base == null) {
            return null;
        }
        return fromTexts(source, target, base);
    }

    /**
     * sourceMatches have the source on the left and the base on the right, and targetMatches have
     * the base on the left and the target on the right, which is what lets findMatchingLine chain
     * them.
     */
    static CommitLineMapper fromTexts(LineText source, LineText target, LineText base) {
        final List list = LineDiffs.diff(source, base);
        final List list2 = LineDiffs.diff(base, target);
        return new CommitLineMapper(source, target, list, list2);
    }

    private CommitLineMapper(@NotNull LineText sourceText, @NotNull LineText targetText, @NotNull List sourceMatches, @NotNull List targetMatches) {
        this.sourceText = sourceText;
        this.targetText = targetText;
        this.sourceMatches = sourceMatches;
        this.targetMatches = targetMatches;
    }

    @Nullable
    public Integer findMatchingLine(int line) {
        RangeMatch sourceMatch = null;
        for (RangeMatch range : (List<RangeMatch>) this.sourceMatches) {
            // The first range whose left side contains the line is used, with both ends inclusive.
            if (range.getLeftStart() <= line && line <= range.getLeftEnd()) {
                sourceMatch = range;
                break;
            }
        }
        if (sourceMatch == null) {
            return null;
        }
        RangeMatch targetMatch = null;
        for (RangeMatch range2 : (List<RangeMatch>) this.targetMatches) {
            final int begin = Math.max(range2.getLeftStart(), range2.getLeftEnd());
            final int end = Math.max(sourceMatch.getRightStart(), sourceMatch.getRightEnd());
            // Overlap test between the target range's base side and the source range's base side.
            // The max calls tolerate ranges whose end is below their start. The first overlapping
            // range in list order wins.
            if (begin >= sourceMatch.getRightStart() && range2.getLeftStart() <= end) {
                targetMatch = range2;
                break;
            }
        }
        if (targetMatch == null) {
            return null;
        }
        final TextLine line2 = this.sourceText.getLine(line);
        final int targetLine = line - sourceMatch.getLeftStart() + sourceMatch.getRightStart() - targetMatch.getLeftStart() + targetMatch.getRightStart();
        // search downwards from the estimated line first, then upwards
        for (int i = Math.min(targetMatch.getRightEnd(), targetLine); i >= targetMatch.getRightStart(); --i) {
            if (this.targetText.getLine(i).equals(line2)) {
                return i;
            }
        }
        // If the estimate is past the range end, the scan starts at the range end again and checks
        // only that line.
        for (int i = Math.min(targetMatch.getRightEnd(), targetLine + 1); i <= targetMatch.getRightEnd(); ++i) {
            if (this.targetText.getLine(i).equals(line2)) {
                return i;
            }
        }
        return null;
    }

    @Nullable
    @SneakyThrows
    private static LineText loadText(RevCommit commit, FilePath filePath, Repository gitRepository) {
        try {
            final InputStream inputStream = GitContent.openBlob(filePath, CommitIds.fromObjectId(commit.getTree()), gitRepository);
            if (inputStream == null) {
                return null;
            }
            try {
                if (RawText.isBinary(inputStream)) {
                    return null;
                }
            } finally {
                inputStream.close();
            }
            final InputStream textStream = GitContent.openFilteredBlob(filePath, CommitIds.fromObjectId(commit.getTree()), gitRepository);
            try {
                return LineDiffs.read(textStream);
            } finally {
                textStream.close();
            }
        } catch (IOException e) {
            // IOException is rethrown as AppException; SneakyThrows lets the checked AppException
            // pass without a throws clause.
            throw new AppException(e);
        }
    }
}
