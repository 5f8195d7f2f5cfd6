/*
 * Stand-in for the game's native library, which is not rebuilt here. The shadows beside this class
 * take the place of the native methods that the Java layer declares; each call the game receives is
 * recorded here in order, with its arguments, and printed.
 */
package game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class Game {
    /** Every call the game received, as "Class.method(arg, ...)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private Game() {
    }

    static void record(String method, Object... args) {
        String call = method + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ", "(", ")"));
        calls.add(call);
        System.out.println("game <- " + call);
    }
}
