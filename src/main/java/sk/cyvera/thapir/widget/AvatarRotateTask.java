/*
 * Rotates the owner's avatar, then reposts itself after rotateScheduleTime, looping until the
 * owner's avatarRotating flag is cleared.
 */
package sk.cyvera.thapir.widget;

final class AvatarRotateTask implements Runnable {

    final NavigationListView owner;

    AvatarRotateTask(NavigationListView owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.avatarRotating) {
            owner.avatarView.rotate(0);
            owner.handler.postDelayed(this, owner.rotateScheduleTime);
        }
    }
}
