/*
 * Declares no members, so any class may implement it.
 */
package bingo.link.api;

public interface IEnterpriseModel {
}
