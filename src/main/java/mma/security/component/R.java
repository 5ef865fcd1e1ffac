package mma.security.component;

public final class R
{
  private R()
  {
  }
}
