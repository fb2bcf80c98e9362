package com.synetix.joywok.events;

public class UserEvent {

    /** The signed-in user now follows (or no longer follows) this user. */
    public static class FollowChanged {
        public String uid;
        public boolean follow;

        public FollowChanged(String uid, boolean follow) {
            this.uid = uid;
            this.follow = follow;
        }
    }
}
