package com.quavara.worldquiz;

/**
 * Held by QuizActivity as a field; nothing is asked of it, so it has no members.
 */
public class ConnectionDetector {
}
