package com.aldemex.msedu.im.model;

/**
 * Answer to the query of a user's pinned conversation order; the app reads only the envelope.
 */
public class GroupSortResponse extends IMResult {
}
