/*
 * Six public void methods each follow a fixed path through labeled blocks, nested loops and
 * switches whose selectors are literals, so no branch ever depends on the argument. There are two
 * shapes. spinOnInt and scanString set a local state inside a decide block and then return from
 * the loop that follows it. scanText, checkString, skipString and checkInt start state at 0 under
 * a restart label and return from inside a nested switch. The class has no fields, so the methods
 * share no state and can be called in any order.
 */
package ads.sdk.core.settings.model;

// Every method runs constant-driven control flow and returns without side effects.
public class OpaqueStateMachine {

    /**
     * Returns on its first pass. Case 61 leaves the first block, the inner switch on n = 52 sets
     * state to 0 and leaves pick, and the loop after decide then reaches case 73 and returns. The
     * outer while and the body label matter only if some branch takes break body, which these
     * constants never allow.
     */
    public void spinOnInt(int x) {
        while (true) {
            body: {
                int state;
                decide: {
                    first: {
                        // Only case 61 can match a literal 61, so control leaves the first block
                        // at once and the n = 40 test below is skipped.
                        switch (61) {
                            case 59:
                            {
                                int n = 49;
                                // With n = 49 the left side is 2401 + 1156 + 324 = 3881 and the
                                // right side is 1666 + 612 + 882 = 3160. The test is false, so
                                // this arm would set state 0 and leave decide.
                                if (n * n + 1156 + 18 * 18 < 49 * 34 + 34 * 18 + n * 18) {
                                    break;
                                }
                                state = 0;
                                break decide;
                            }
                            case 60:
                                break;
                            case 61:
                                break first;
                            default:
                                continue;
                        }
                        // Reached only through case 59 or 60. The expression equals (40 - 2)^2 =
                        // 1444, which is never negative, so reaching it would return.
                        int n = 40;
                        if (n * n + 2 * 2 - n * 2 * 2 >= 0) {
                            return;
                        }
                    }
                    // Every exit from pick assigns state first, so state is definitely assigned
                    // when the loop after decide reads it.
                    pick: while (true) {
                        int n = 52;
                        // Selector 93 picks the block below it. There, the switch on n = 52 sets
                        // state 0, so the m = 80 and m = 16 steps are not reached with these
                        // constants.
                        select: switch (93) {
                            case 92:
                                state = 0;
                                break pick;
                            case 93:
                            {
                                switch (n) {
                                    case 52:
                                        state = 0;
                                        break pick;
                                    case 53:
                                    {
                                        int m = 32;
                                        // The expression is (85 - 32)^2 = 2809, which is never
                                        // below zero, so case 53 would set state 0 and leave pick.
                                        if (85 * 85 + m * m - 85 * 32 * 2 < 0) {
                                            break;
                                        }
                                        state = 0;
                                        break pick;
                                    }
                                    case 54:
                                        break;
                                    default:
                                        break select;
                                }
                                int m = 80;
                                int p = 0 * 0;
                                int q = m * 0;
                                // With p and q both 0 the test reads 6400 < 0, which is false.
                                // This path would set state 1, and the loop after decide would
                                // clear it back to 0.
                                if (m * m + p + p < p + q + q) {
                                    state = 0;
                                    break pick;
                                }
                                state = 1;
                                break pick;
                            }
                            case 94:
                                break;
                            default:
                                continue;
                        }
                        int m = 16;
                        // 85 * 85 - 16 * 16 * 34 is 7225 - 8704 = -1479, not -1, so break body is
                        // not taken and state becomes 0 instead.
                        if (85 * 85 - m * m * 34 == -1) {
                            break body;
                        }
                        state = 0;
                        break;
                    }
                }
                while (true) {
                    // A nonzero state is cleared and the loop checks again, so the switch below
                    // always sees state 0.
                    if (state != 0) {
                        int n = 1;
                        // 81 * 82 * 163 has the form k(k + 1)(2k + 1) with k = 81, which is always
                        // a multiple of 6, so m is 0.
                        int m = (82 - n) * 82 * (82 * 2 - n) % 6;
                        state = 0;
                        continue;
                    }
                    // Case 73 returns, so this is how the method normally exits. Cases 72 and 74
                    // and the default are not reached.
                    switch (73) {
                        case 72:
                            break;
                        case 73:
                            return;
                        case 74:
                            state = 1;
                            continue;
                        default:
                            state = 0;
                            continue;
                    }
                    break;
                }
            }
            // Runs only after break body. 841 + 2025 + 400 = 3266 is not below 1305 + 900 + 580 =
            // 2785, so the method would loop again rather than return.
            int n = 29;
            if (n * n + 45 * 45 + 20 * 20 < 29 * 45 + 45 * 20 + n * 20) {
                return;
            }
        }
    }

    /**
     * Returns on its first pass. The switch on 73 sets state 0, case 61 leaves the first block,
     * and the inner switch on n = 52 reaches case 52, which returns.
     */
    public void scanText(String Incoming) {
        restart: while (true) {
            int state;
            // Only case 73 matches, so state starts at 0 each time restart is entered.
            switch (73) {
                case 72:
                    state = 0;
                    break;
                case 73:
                    state = 0;
                    break;
                case 74:
                    state = 1;
                    break;
                default:
                    continue;
            }
            // While state is 0, each continue of loop reruns the branch below. A nonzero state
            // skips straight to the remainder check after it.
            loop: while (true) {
                if (state == 0) {
                    first: {
                        switch (61) {
                            case 59:
                            {
                                int n = 49;
                                // With n = 49 the sum of squares, 3881, is not below 3160, so case
                                // 59 would return rather than break.
                                if (n * n + 34 * 34 + 18 * 18 < 49 * 34 + 34 * 18 + n * 18) {
                                    break;
                                }
                                return;
                            }
                            case 60:
                                break;
                            case 61:
                                break first;
                            default:
                                state = 0;
                                continue;
                        }
                        int n = 40;
                        // (40 - 2)^2 = 1444 >= 0 holds, so reaching this line returns.
                        if (n * n + 2 * 2 - n * 2 * 2 >= 0) {
                            return;
                        }
                    }
                    while (true) {
                        int n = 52;
                        select: switch (93) {
                            case 92:
                                // Case 92 would discard the current state and rebuild it from the
                                // top of restart.
                                continue restart;
                            case 93:
                            {
                                switch (n) {
                                    case 52:
                                        // This is the exit taken with n = 52.
                                        return;
                                    case 53:
                                    {
                                        int m = 32;
                                        // (85 - 32)^2 = 2809 is not negative, so case 53 would
                                        // restart rather than break.
                                        if (85 * 85 + m * m - 85 * 32 * 2 < 0) {
                                            break;
                                        }
                                        continue restart;
                                    }
                                    case 54:
                                        break;
                                    default:
                                        break select;
                                }
                                int m = 80;
                                int p = 0 * 0;
                                int q = m * 0;
                                // 6400 < 0 is false, so this path sets state 1 and then runs the
                                // remainder check below.
                                if (m * m + p + p < p + q + q) {
                                    state = 0;
                                    continue loop;
                                }
                                state = 1;
                                continue loop;
                            }
                            case 94:
                                break;
                            default:
                                continue;
                        }
                        int m = 16;
                        // p = 7225 - 8704 = -1479. state then returns to 0, and the branch above
                        // runs again.
                        int p = 85 * 85 - m * m * 34;
                        state = 0;
                        continue loop;
                    }
                }
                int n = 1;
                // 81 * 82 * 163 = 1082646, which is 6 * 180441, so the remainder is 0. No return
                // happens here, and state is reset to 0 for the next pass.
                if ((82 - n) * 82 * (82 * 2 - n) % 6 != 0) {
                    return;
                }
                state = 0;
            }
        }
    }

    /**
     * Takes the same path as spinOnInt: case 61 leaves first, case 52 sets state 0 and leaves
     * pick, and case 73 in the loop after decide returns.
     */
    public void scanString(String text) {
        while (true) {
            body: {
                int state;
                decide: {
                    first: {
                        switch (61) {
                            case 59:
                            {
                                int n = 49;
                                // 3881 < 3160 is false here too, so case 59 would set state 0 and
                                // skip pick.
                                if (n * n + 1156 + 18 * 18 < 49 * 34 + 34 * 18 + n * 18) {
                                    break;
                                }
                                state = 0;
                                break decide;
                            }
                            case 60:
                                break;
                            case 61:
                                break first;
                            default:
                                continue;
                        }
                        int n = 40;
                        // 1444 >= 0 is true, so entering through case 60 would return.
                        if (n * n + 2 * 2 - n * 2 * 2 >= 0) {
                            return;
                        }
                    }
                    pick: while (true) {
                        int n = 52;
                        // Only case 93 matches, and its inner switch on n = 52 assigns state
                        // before leaving pick.
                        select: switch (93) {
                            case 92:
                                state = 0;
                                break pick;
                            case 93:
                            {
                                switch (n) {
                                    case 52:
                                        state = 0;
                                        break pick;
                                    case 53:
                                    {
                                        int m = 32;
                                        // 2809 < 0 is false, so case 53 sets state 0 and leaves
                                        // pick.
                                        if (85 * 85 + m * m - 85 * 32 * 2 < 0) {
                                            break;
                                        }
                                        state = 0;
                                        break pick;
                                    }
                                    case 54:
                                        break;
                                    default:
                                        break select;
                                }
                                int m = 80;
                                int p = 0 * 0;
                                int q = m * 0;
                                // The test is 6400 < 0, so this would set state 1 for the loop
                                // below to clear.
                                if (m * m + p + p < p + q + q) {
                                    state = 0;
                                    break pick;
                                }
                                state = 1;
                                break pick;
                            }
                            case 94:
                                break;
                            default:
                                continue;
                        }
                        int m = 16;
                        // -1479 is not -1, so control stays in decide with state 0.
                        if (85 * 85 - m * m * 34 == -1) {
                            break body;
                        }
                        state = 0;
                        break;
                    }
                }
                while (true) {
                    // Clears any nonzero state before the switch, using the same remainder, which
                    // is 0.
                    if (state != 0) {
                        int n = 1;
                        int m = (82 - n) * 82 * (82 * 2 - n) % 6;
                        state = 0;
                        continue;
                    }
                    // Case 73 returns, ending the call.
                    switch (73) {
                        case 72:
                            break;
                        case 73:
                            return;
                        case 74:
                            state = 1;
                            continue;
                        default:
                            state = 0;
                            continue;
                    }
                    break;
                }
            }
            // The name state is reused here for the value 29. The test 3266 < 2785 is false, so
            // reaching it would loop again.
            int state = 29;
            if (state * state + 45 * 45 + 20 * 20 < 29 * 45 + 45 * 20 + state * 20) {
                return;
            }
        }
    }

    /**
     * Same path as scanText: state starts at 0, case 61 leaves first, and case 52 returns on the
     * first pass.
     */
    public void checkString(String received) {
        restart: while (true) {
            int state;
            // Case 73 sets state 0 each time restart runs.
            switch (73) {
                case 72:
                    state = 0;
                    break;
                case 73:
                    state = 0;
                    break;
                case 74:
                    state = 1;
                    break;
                default:
                    continue;
            }
            loop: while (true) {
                if (state == 0) {
                    first: {
                        switch (61) {
                            case 59:
                            {
                                int n = 49;
                                // 3881 < 3160 is false, so case 59 would return.
                                if (n * n + 34 * 34 + 18 * 18 < 49 * 34 + 34 * 18 + n * 18) {
                                    break;
                                }
                                return;
                            }
                            case 60:
                                break;
                            case 61:
                                break first;
                            default:
                                state = 0;
                                continue;
                        }
                        int n = 40;
                        // 1444 >= 0 is true, so reaching this line returns.
                        if (n * n + 2 * 2 - n * 2 * 2 >= 0) {
                            return;
                        }
                    }
                    while (true) {
                        int n = 52;
                        // Case 93 is taken, and its switch on 52 returns straight away.
                        select: switch (93) {
                            case 92:
                                continue restart;
                            case 93:
                            {
                                switch (n) {
                                    case 52:
                                        return;
                                    case 53:
                                    {
                                        int m = 32;
                                        // 2809 < 0 is false, so case 53 would restart.
                                        if (85 * 85 + m * m - 85 * 32 * 2 < 0) {
                                            break;
                                        }
                                        continue restart;
                                    }
                                    case 54:
                                        break;
                                    default:
                                        break select;
                                }
                                int m = 80;
                                int p = 0 * 0;
                                int q = m * 0;
                                // 6400 < 0 is false, so state becomes 1 and the remainder check
                                // runs.
                                if (m * m + p + p < p + q + q) {
                                    state = 0;
                                    continue loop;
                                }
                                state = 1;
                                continue loop;
                            }
                            case 94:
                                break;
                            default:
                                continue;
                        }
                        int m = 16;
                        // p = -1479. state goes back to 0 and the branch reruns.
                        int p = 85 * 85 - m * m * 34;
                        state = 0;
                        continue loop;
                    }
                }
                int n = 1;
                // The remainder is 0 because 1082646 = 6 * 180441, so this never returns and state
                // is reset to 0.
                if ((82 - n) * 82 * (82 * 2 - n) % 6 != 0) {
                    return;
                }
                state = 0;
            }
        }
    }

    /**
     * Same path as scanText: state 0, case 61 leaves first, and case 52 returns on the first pass.
     */
    public void skipString(int skip) {
        restart: while (true) {
            int state;
            // Only case 73 matches, so state starts at 0.
            switch (73) {
                case 72:
                    state = 0;
                    break;
                case 73:
                    state = 0;
                    break;
                case 74:
                    state = 1;
                    break;
                default:
                    continue;
            }
            loop: while (true) {
                if (state == 0) {
                    first: {
                        switch (61) {
                            case 59:
                            {
                                int n = 49;
                                // The sum of squares, 3881, is not below 3160, so case 59 would
                                // return.
                                if (n * n + 34 * 34 + 18 * 18 < 49 * 34 + 34 * 18 + n * 18) {
                                    break;
                                }
                                return;
                            }
                            case 60:
                                break;
                            case 61:
                                break first;
                            default:
                                state = 0;
                                continue;
                        }
                        int n = 40;
                        // (40 - 2)^2 = 1444 is not negative, so reaching this line returns.
                        if (n * n + 2 * 2 - n * 2 * 2 >= 0) {
                            return;
                        }
                    }
                    while (true) {
                        int n = 52;
                        select: switch (93) {
                            case 92:
                                // Case 92 would rebuild state from the top of restart.
                                continue restart;
                            case 93:
                            {
                                switch (n) {
                                    case 52:
                                        // This is the exit taken with n = 52.
                                        return;
                                    case 53:
                                    {
                                        int m = 32;
                                        // (85 - 32)^2 = 2809 >= 0, so case 53 would restart.
                                        if (85 * 85 + m * m - 85 * 32 * 2 < 0) {
                                            break;
                                        }
                                        continue restart;
                                    }
                                    case 54:
                                        break;
                                    default:
                                        break select;
                                }
                                int m = 80;
                                int p = 0 * 0;
                                int q = m * 0;
                                // With p and q both 0 the test is 6400 < 0, false, so state
                                // becomes 1.
                                if (m * m + p + p < p + q + q) {
                                    state = 0;
                                    continue loop;
                                }
                                state = 1;
                                continue loop;
                            }
                            case 94:
                                break;
                            default:
                                continue;
                        }
                        int m = 16;
                        // p = 7225 - 8704 = -1479, and state returns to 0.
                        int p = 85 * 85 - m * m * 34;
                        state = 0;
                        continue loop;
                    }
                }
                int n = 1;
                // 81 * 82 * 163 % 6 is 0, so there is no return here, and state is cleared for
                // another pass.
                if ((82 - n) * 82 * (82 * 2 - n) % 6 != 0) {
                    return;
                }
                state = 0;
            }
        }
    }

    /**
     * Same path as scanText: the switch on 73 sets state 0, case 61 leaves first, and case 52
     * returns.
     */
    public void checkInt(String text) {
        restart: while (true) {
            int state;
            // Case 73 sets state 0 on every entry to restart.
            switch (73) {
                case 72:
                    state = 0;
                    break;
                case 73:
                    state = 0;
                    break;
                case 74:
                    state = 1;
                    break;
                default:
                    continue;
            }
            loop: while (true) {
                if (state == 0) {
                    first: {
                        switch (61) {
                            case 59:
                            {
                                int n = 49;
                                // 3881 < 3160 is false, so case 59 would return.
                                if (n * n + 34 * 34 + 18 * 18 < 49 * 34 + 34 * 18 + n * 18) {
                                    break;
                                }
                                return;
                            }
                            case 60:
                                break;
                            case 61:
                                break first;
                            default:
                                state = 0;
                                continue;
                        }
                        int n = 40;
                        // 1444 >= 0 holds, so reaching this line returns.
                        if (n * n + 2 * 2 - n * 2 * 2 >= 0) {
                            return;
                        }
                    }
                    while (true) {
                        int n = 52;
                        // Case 93 runs the inner switch on n = 52, which returns.
                        select: switch (93) {
                            case 92:
                                continue restart;
                            case 93:
                            {
                                switch (n) {
                                    case 52:
                                        return;
                                    case 53:
                                    {
                                        int m = 32;
                                        // 2809 < 0 is false, so case 53 would restart.
                                        if (85 * 85 + m * m - 85 * 32 * 2 < 0) {
                                            break;
                                        }
                                        continue restart;
                                    }
                                    case 54:
                                        break;
                                    default:
                                        break select;
                                }
                                int m = 80;
                                int p = 0 * 0;
                                int q = m * 0;
                                // 6400 < 0 is false, so this path sets state 1.
                                if (m * m + p + p < p + q + q) {
                                    state = 0;
                                    continue loop;
                                }
                                state = 1;
                                continue loop;
                            }
                            case 94:
                                break;
                            default:
                                continue;
                        }
                        int m = 16;
                        // p = -1479, and state goes back to 0 before loop continues.
                        int p = 85 * 85 - m * m * 34;
                        state = 0;
                        continue loop;
                    }
                }
                int n = 1;
                // 1082646 is a multiple of 6, so the remainder is 0, no return happens, and state
                // is reset to 0.
                if ((82 - n) * 82 * (82 * 2 - n) % 6 != 0) {
                    return;
                }
                state = 0;
            }
        }
    }
}
