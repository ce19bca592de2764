// Stand-in for Minecraft 1.21.1's ClientConnection (class_2535): an inert connection.
package net.minecraft;

public record class_2535(class_2598 side) {
}
