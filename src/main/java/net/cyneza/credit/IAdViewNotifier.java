package net.cyneza.credit;

/**
 * Handed to BannerView.create by whoever shows the banner; the views call none of its members.
 */
public interface IAdViewNotifier {
}
