/*
 * Finds spans of text matched by a main regular expression, optionally within regions first
 * narrowed by two further expressions. findTokens starts from one token covering the whole
 * content, narrows it by the expression given as after, then by the one given as before. It then
 * collects main-pattern matches as spans with inclusive end offsets in the original content,
 * dropping any span that overlaps or precedes the last one kept. Each pattern uses its first
 * capturing group when it has groups, otherwise the whole match.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lombok.SneakyThrows;
import org.intellij.lang.annotations.RegExp;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RegexSplitter {
    @NotNull
    private final Pattern pattern;
    @Nullable
    private final Pattern afterPattern;
    @Nullable
    private final Pattern beforePattern;

    /**
     * Invalid syntax in any of the three expressions surfaces as RegexException; SneakyThrows lets
     * it propagate without a throws clause.
     */
    @NotNull
    @SneakyThrows
    public static RegexSplitter compile(@RegExp @NotNull String regex, @RegExp @Nullable String before, @RegExp @Nullable String after) {
        if (regex == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            RegexSplitter parser;
            try {
                parser = new RegexSplitter(regex, before, after);
            } catch (PatternSyntaxException e) {
                throw new RegexException(e);
            }

            if (parser == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return parser;
            }
        }
    }

    private RegexSplitter(@NotNull String regex, @Nullable String before, @Nullable String after) {
        if (regex == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.pattern = compilePattern(regex);
            // The before expression is stored as afterPattern and the after expression as
            // beforePattern, and findTokens applies them in that crosswise order.
            this.afterPattern = before != null ? compilePattern(before) : null;
            this.beforePattern = after != null ? compilePattern(after) : null;
        }
    }

    @NotNull
    public List findTokens(@NotNull String content) {
        if (content == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            List tokens = new ArrayList();
            // Whole-content token with an inclusive end, so empty content gives end -1.
            tokens.add(new Token(content, 0, content.length() - 1));
            if (this.beforePattern != null) {
                tokens = applyPattern((List) tokens, this.beforePattern);
            }

            if (this.afterPattern != null) {
                tokens = applyPattern((List) tokens, this.afterPattern);
            }

            List result = new ArrayList();
            Iterator iterator = ((List) tokens).iterator();

            while (true) {
                Token token;
                do {
                    if (!iterator.hasNext()) {
                        return result;
                    }

                    token = (Token) iterator.next();
                    Matcher matcher = this.pattern.matcher(token.text);

                    while (matcher.find()) {
                        // Uses group 1 when the main pattern has groups, else the whole match.
                        int group = matcher.groupCount() == 0 ? 0 : 1;
                        Token match = toToken(token, matcher, group);
                        if (match != null) {
                            Object span;
                            // Without the before expression, each match becomes a span at its own
                            // position. With it, the token's own bounds are used with a match's
                            // text, and the inner find consumes the next match. So matches A then
                            // B give no span, while a lone A gives one.
                            if (this.afterPattern == null) {
                                span = new Span(match.start, match.end, match.text);
                            } else {
                                if (matcher.find()) {
                                    continue;
                                }

                                span = new Span(token.start, token.end, match.text);
                            }

                            // Keeps a span only if it starts after the last kept span's end: after
                            // [2,5], [4,8] is dropped and [6,9] is kept.
                            if (result.size() <= 0 || ((Span) span).getStart() > ((Span) result.get(result.size() - 1)).getEnd()) {
                                result.add(span);
                            }
                        }
                    }
                } while (this.afterPattern == null);
            }
        }
    }

    @NotNull
    private static List applyPattern(@NotNull List tokens, @NotNull Pattern pattern) {
        if (tokens == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (pattern == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            List result = new ArrayList();
            Iterator iterator = tokens.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Token token = (Token) iterator.next();
                    Matcher matcher = pattern.matcher(token.text);

                    while (matcher.find()) {
                        int group = matcher.groupCount() == 0 ? 0 : 1;
                        Token match = toToken(token, matcher, group);
                        if (match != null) {
                            result.add(match);
                        }
                    }
                }

                return result;
            }
        }
    }

    @Nullable
    private static Token toToken(Token token, Matcher matcher, int group) {
        // Converts to content offsets with an inclusive end: token start 10 and match 3 to 6 give
        // 13 to 15. An empty match at offset 0 of a token starting at 0 gives end -1 and is
        // dropped.
        int start = matcher.start(group) + token.start;
        int end = matcher.end(group) - 1 + token.start;
        if (end < 0) {
            return null;
        } else {
            String text = matcher.group(group);
            return new Token(text, start, end);
        }
    }

    @NotNull
    private static Pattern compilePattern(@NotNull String regex) {
        return Pattern.compile(regex);
    }
}
