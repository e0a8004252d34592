package com.lorvemex.djs.ui.chat.group;

/**
 * A discussion's chat: a group of state 0, opened with the same "toGroup" extra as ActGroupChat.
 * It is the group chat screen, whose right title button opens Act_discussSet for a discussion.
 */
public class ActDiscussChat extends ActGroupChat {
}
